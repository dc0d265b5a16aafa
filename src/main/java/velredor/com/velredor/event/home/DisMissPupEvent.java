package velredor.com.velredor.event.home;

/**
 * A popup over the main screen closed: the dimming overlay goes.
 */
public class DisMissPupEvent {
}
