/*
 * Callback with one method that receives a finished task's result; AsynTaskEvent calls it.
 */
package product.sun.utilities;

public interface AsyncTaskCompleteListener<T> 
{
    public void onTaskComplete(T result);
}
