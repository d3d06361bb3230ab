package product.sun.ceebraowner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Asyntask {

	public String InBackground(String weburl) {
		HttpURLConnection conn=null;
		BufferedReader reader=null;
		String webc;
		StringBuffer strResults=new StringBuffer("");
   	 	try {
			// '%', spaces, '#', '&' and '+' are escaped so that the packet, typed text included, is
			// sent as data and not read as an escape, a URL fragment or another parameter.
			URL url = new URL(weburl.replace("%", "%25").replace(" ", "%20").replace("#", "%23").replace("&", "%26").replace("+", "%2B"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(7000);
			conn.setReadTimeout(7000);
			reader = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			while((webc = reader.readLine()) != null){
				strResults.append(webc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(reader!=null){
					reader.close();
				}
				if(conn!=null){
					conn.disconnect();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		// Lines are joined without line breaks. On any failure, whatever was read so far is
		// returned, possibly an empty string.
		return strResults.toString();
	}

}
