/*
 * Carries a destination class name string as the sole payload of this message.
 */
package velredor.com.velredor.event.page

class GoPage(var destClassName: String)
