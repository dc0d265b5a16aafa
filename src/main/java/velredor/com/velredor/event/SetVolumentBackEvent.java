/*
 * Carries one int progress value; the constructor accepts any int.
 */
package velredor.com.velredor.event;

public class SetVolumentBackEvent {
    public int progress;

    public SetVolumentBackEvent(int progress) {
        this.progress = progress;
    }
}
