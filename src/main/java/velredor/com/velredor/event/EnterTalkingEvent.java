/*
 * Carries a title string and a Talk object, both set by its only constructor.
 */
package velredor.com.velredor.event;

import com.velredor.android.baapi.bean.Talk;

public class EnterTalkingEvent {
    public String title;
    public Talk talk;
    public EnterTalkingEvent(String title, Talk talk){
        this.title=title;
        this.talk=talk;
    }
}
