/*
 * Holds the state shared by the amplifier pages: the host and channel ids from the intent, and the
 * settings objects that each page reads and writes through the getters and setters. Pages swap in
 * one container, each pushed onto the back stack under its title, and a back-stack listener
 * restores the title of whichever page is on top. The send methods build a fresh request for this
 * host and channel, post a setting, and toast on a false result or an error; the field-based
 * senders skip a setting that is still null.
 */
package velredor.com.velredor.ui.activity.amplifier;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.velredor.android.baapi.bean.ComVolume;
import com.velredor.android.baapi.bean.FamilyCinema;
import com.velredor.android.baapi.bean.Karaoke;
import com.velredor.android.baapi.bean.MicAdvance;
import com.velredor.android.baapi.bean.TVMate;
import com.velredor.android.baapi.bean.Timbre;

import io.reactivex.Flowable;
import velredor.com.baselib.base.BaseActivity;
import velredor.com.baselib.util.ToastUtil;
import velredor.com.velredor.R;
import velredor.com.velredor.api.RepositoryBuilder;
import velredor.com.velredor.api.DeviceRequest;
import velredor.com.velredor.bean.FamilySignal;
import velredor.com.velredor.ui.activity.amplifier.source.TvAppFilter;

/**
 * The amplifier room's pages (AmplifierFragment first, the others through showPage). It holds the
 * room's amplifier settings that its pages read and change, and sends them to the host.
 */
public class AmplifierActivity extends BaseActivity {
    /**
     * Read once in onCreate from the extras "hostId" and "mChannelId"; every request() is built
     * with them.
     */
    private String hostId;
    private String channelId;
    private Karaoke karaoke;
    private FamilyCinema familyCinema;
    private TVMate tvMate;
    private ComVolume comVolume;
    private MicAdvance micAdvance;
    private Timbre timbre5;
    private Timbre timbreDeep;
    private FamilySignal karaokeSignal;
    private FamilySignal familySignal;
    private TvAppFilter tvAppFilter;
    private boolean micSetupVisible;
    /**
     * The first page's title; the back-stack listener falls back to it when no page is stacked.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amplifier);
        hostId = getIntent().getStringExtra("hostId");
        channelId = getIntent().getStringExtra("mChannelId");
        title = getIntent().getStringExtra("rooomName");
        setToolbarBack(true);
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.amplifier) : title);
        // Keeps the title actually shown, so an empty "rooomName" becomes the amplifier string
        // here, and the listener later restores that.
        title = String.valueOf(getTitle());
        // On recreation the FragmentManager restores its fragments itself, so adding
        // AmplifierFragment again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.amplifier_container, new AmplifierFragment()).commit();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // With two pages stacked, n is 2 and entry 1's name, the title given to the latest
            // showPage, becomes the title; at 0 the first page's title returns.
            int n = getSupportFragmentManager().getBackStackEntryCount();
            setTitle(n == 0 ? title : getSupportFragmentManager().getBackStackEntryAt(n - 1).getName());
        });
    }

    /** Opens a page above the current one; Back returns to it. */
    public void showPage(Fragment page, String pageTitle) {
        // The back stack entry is named pageTitle, which the listener in onCreate reads whenever
        // the stack changes.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.amplifier_container, page)
                .addToBackStack(pageTitle).commit();
        setTitle(pageTitle);
    }

    /**
     * Built anew for each send, so it carries the current hostId and channelId.
     */
    private DeviceRequest request() {
        RepositoryBuilder builder = new RepositoryBuilder();
        builder.setHostId(hostId);
        builder.setChannelId(channelId);
        return builder.build();
    }

    private void send(Flowable<Boolean> call) {
        // Registered through addDisposable; a false result and an error both end in the same
        // set_failed toast.
        addDisposable(call.subscribe(ok -> {
            if (!ok) ToastUtil.showToastText(getString(R.string.set_failed));
        }, e -> ToastUtil.showToastText(getString(R.string.set_failed))));
    }

    public void sendKaraoke() {
        if (karaoke != null) send(request().setKaraoke(karaoke));
    }

    public void sendFamilyCinema() {
        if (familyCinema != null) send(request().setFamilyCinema(familyCinema));
    }

    public void sendTvMate() {
        if (tvMate != null) send(request().setTvMate(tvMate));
    }

    public void sendComVolume() {
        if (comVolume != null) send(request().setComVolume(comVolume));
    }

    /**
     * Takes the Timbre from the caller rather than from a field, so a page can send timbre5 or
     * timbreDeep through the same call.
     */
    public void sendTimbre(Timbre timbre) {
        send(request().setTimbre(timbre));
    }

    public void sendMicAdvance() {
        if (micAdvance != null) send(request().setMicAdvance(micAdvance));
    }

    public String getHostId() {
        return hostId;
    }

    public String getChannelId() {
        return channelId;
    }

    public Karaoke getKaraoke() {
        return karaoke;
    }

    /**
     * Setters only store the value; nothing reaches the host until the matching send method runs.
     */
    public void setKaraoke(Karaoke karaoke) {
        this.karaoke = karaoke;
    }

    public FamilyCinema getFamilyCinema() {
        return familyCinema;
    }

    public void setFamilyCinema(FamilyCinema familyCinema) {
        this.familyCinema = familyCinema;
    }

    public TVMate getTvMate() {
        return tvMate;
    }

    public void setTvMate(TVMate tvMate) {
        this.tvMate = tvMate;
    }

    public ComVolume getComVolume() {
        return comVolume;
    }

    public void setComVolume(ComVolume comVolume) {
        this.comVolume = comVolume;
    }

    public MicAdvance getMicAdvance() {
        return micAdvance;
    }

    public void setMicAdvance(MicAdvance micAdvance) {
        this.micAdvance = micAdvance;
    }

    public Timbre getTimbre5() {
        return timbre5;
    }

    public void setTimbre5(Timbre timbre5) {
        this.timbre5 = timbre5;
    }

    public Timbre getTimbreDeep() {
        return timbreDeep;
    }

    public void setTimbreDeep(Timbre timbreDeep) {
        this.timbreDeep = timbreDeep;
    }

    public FamilySignal getKaraokeSignal() {
        return karaokeSignal;
    }

    public void setKaraokeSignal(FamilySignal karaokeSignal) {
        this.karaokeSignal = karaokeSignal;
    }

    public FamilySignal getFamilySignal() {
        return familySignal;
    }

    public void setFamilySignal(FamilySignal familySignal) {
        this.familySignal = familySignal;
    }

    public TvAppFilter getTvAppFilter() {
        return tvAppFilter;
    }

    public void setTvAppFilter(TvAppFilter tvAppFilter) {
        this.tvAppFilter = tvAppFilter;
    }

    public boolean isMicSetupVisible() {
        return micSetupVisible;
    }

    public void setMicSetupVisible(boolean micSetupVisible) {
        this.micSetupVisible = micSetupVisible;
    }
}
