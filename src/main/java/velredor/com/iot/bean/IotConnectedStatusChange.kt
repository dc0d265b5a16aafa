/*
 * Wraps one mutable connected flag as a standalone object.
 */
package velredor.com.iot.bean

class IotConnectedStatusChange(var connected :Boolean)
