/*
 * Holds two signal values, each defaulting to 100.
 */
package velredor.com.velredor.bean

data class FamilySignal(var signal0: Int = 100, var signal1: Int = 100)
