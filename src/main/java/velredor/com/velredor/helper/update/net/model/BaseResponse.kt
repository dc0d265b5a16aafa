/*
 * Holds a response's data string, message text and success flag.
 */
package velredor.com.velredor.helper.update.net.model

data class BaseResponse(val data:String,val message:String,val success:Boolean)
