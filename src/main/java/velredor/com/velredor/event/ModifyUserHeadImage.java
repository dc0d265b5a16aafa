/*
 * One public filePath string, left null by the default constructor.
 */
package velredor.com.velredor.event;

public class ModifyUserHeadImage {

    public String filePath;
}
