/*
 * Sends one string to a SOAP 1.1 web service with ksoap2 and hands the reply to a listener. The
 * constructor fixes the parameter name, the SOAP action, method, URL and namespace, and creates
 * the progress dialog. Once the task is executed, onPreExecute shows that dialog and cannot be
 * cancelled. doInBackground sends the first argument through SendMessage and turns any failure
 * into the literal "ParseError". onPostExecute dismisses the dialog and passes the result, real or
 * "ParseError", to onTaskComplete.
 */
package product.sun.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsynTaskEvent extends AsyncTask<String, Void , String>{
	Context context = null;
	/**
	 * The default text is replaced by the constructor's DialogMSG.
	 */
	String DialogueMsg = "Processing..";
	String SOAPAction = "";
	String SOAPMethodName = "";
	String SOAPURL = "";
	String SOAPNameSpace = "";
	String NameType = "";
	/**
	 * ResponseData keeps the last successful reply; ResponeData receives either the reply text or
	 * the exception text inside SendMessage.
	 */
	String ResponseData = null;
	String ResponeData = "";
	
	String finalResult;
	ProgressDialog progressDialog;
	/** The callback. */
    private AsyncTaskCompleteListener<String> callback;
	
	/**	 * Constructor	 * 
	 * 	 * @param context	 * @param cb	 * @param DialogMSG	 */
	public AsynTaskEvent(String NameType,Context context, AsyncTaskCompleteListener<String> cb, String DialogMSG,String SoapAction,String SoapMethod,String SoapURL,String SoapNameSpace) 
	{
		this.NameType = NameType;
		this.context = context;
		this.callback = cb;
		this.DialogueMsg = DialogMSG;		
		this.progressDialog = new ProgressDialog(context);		
		this.SOAPAction=SoapAction;
		this.SOAPMethodName = SoapMethod;
		this.SOAPURL = SoapURL;
		this.SOAPNameSpace = SoapNameSpace;
	}
	
	
	/* (non-Javadoc)	 * @see android.os.AsyncTask#onPreExecute()	 * Async Task for execution - pre	 */
	protected void onPreExecute() {		
		progressDialog.setMessage(this.DialogueMsg);
		progressDialog.setCancelable(false);
		progressDialog.show();
		}

	/* (non-Javadoc)	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)	 * Async task for execution - post	 */
	protected void onPostExecute(String result) 
	{
		try
		{
			  finalResult = result;
			  // Dismissing only a showing dialog avoids calling dismiss on one that is already
			  // gone; exceptions here or in the listener are caught and go no further.
			  if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				} 
			  callback.onTaskComplete(result);
			  
		}
		catch(Exception e)
		{
			
		}
	}

	/* (non-Javadoc)	 * @see android.os.AsyncTask#doInBackground(Params[])	 * Async task for execution - background	 */
	@Override
	protected String doInBackground(String... urls) {

		String response = "";
	        try
	        {
	        	// Only urls[0] is sent; calling execute with no argument throws inside this try
	        	// and also yields "ParseError".
	        	response = SendMessage(NameType, urls[0], SOAPAction, SOAPMethodName, SOAPURL, SOAPNameSpace);
	        	ResponseData = response;
	        	
	        }catch(Exception e)
	        {
	        	response = "ParseError";
	        }
	      
			 
	       return response;
		
	}
	
	private String SendMessage(String NameType, String Message,String SOAPAction,String SOAPMethodName,String SOAPURL,String SOAPNameSpace) {
		try {

			// Create soap request	        
			SoapObject request = new SoapObject(SOAPNameSpace, SOAPMethodName);
			// The request carries a single string property whose name is NameType and whose value
			// is the message.
			PropertyInfo pi = new PropertyInfo(); 
			pi.setName(NameType); 
			pi.setValue(Message); 
			pi.setType(String.class);
			request.addProperty(pi); 
			
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// These settings shape the envelope for a .NET service: implicitTypes leaves out type
			// attributes, and turning adornments off leaves out id and root attributes.
			envelope.dotNet = true;
			envelope.setAddAdornments(false);
			envelope.implicitTypes = true;
			envelope.setOutputSoapObject(request);
			
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAPURL);
			// Invole web service
			androidHttpTransport.call(SOAPAction, envelope);
			// Get the response
			Object response = envelope.getResponse();
			Log.i("Async Interface class bodyOut > ",""+ envelope.bodyOut);
			Log.i("Async Interface class bodyIn > ", ""+envelope.bodyIn);
			// getResponse gives the first value of the response body; a null response fails on
			// toString and ends in the catch below.
			ResponeData = response.toString();
			
			return response.toString();
		} catch (Exception ex) {
			
			ResponeData = ex.toString();

			// Wrapping the exception lets doInBackground's catch turn every failure into
			// "ParseError".
			throw new RuntimeException(ex);
		}
	}
	
}
