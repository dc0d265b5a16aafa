package velredor.com.baselib.base;

/**
 * Data type a LoadStateView screen loads.
 */
public interface BaseModel {
}
