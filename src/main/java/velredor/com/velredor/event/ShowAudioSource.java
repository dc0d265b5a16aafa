/*
 * Empty marker class with no fields.
 */
package velredor.com.velredor.event;

public class ShowAudioSource {
}
