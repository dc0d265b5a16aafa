/*
 * Fieldless signal class; nothing is passed with it.
 */
package velredor.com.velredor.event;

public class SceneSelectChangeEvent {
}
