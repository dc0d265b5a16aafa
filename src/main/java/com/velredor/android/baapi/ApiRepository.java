/*
 * Adapts the synchronous BaApi client into RxJava Flowables, with one public method per device,
 * media, favourite, scene, timer or account operation. Each method wraps its client call in an
 * anonymous Consumer and passes it to toFlowable, which runs it inside Flowable.create. On
 * subscription the call runs on an io thread. emitResult then turns the returned Response into one
 * onNext of its bean or a BaApiException, and the signals are delivered on the Android main
 * thread. The only state the requests share is the client built in the constructor from deviceId
 * and token. Nothing is sent until a subscriber arrives, and each new subscription sends the
 * request again.
 */
package com.velredor.android.baapi;

import android.util.Log;
import android.util.Pair;

import com.velredor.android.baapi.bean.Area;
import com.velredor.android.baapi.bean.Cascade;
import com.velredor.android.baapi.bean.ChildCategroy;
import com.velredor.android.baapi.bean.ComVolume;
import com.velredor.android.baapi.bean.ConditionMode;
import com.velredor.android.baapi.bean.ControlerEnable;
import com.velredor.android.baapi.bean.Controller;
import com.velredor.android.baapi.bean.DelayClose;
import com.velredor.android.baapi.bean.EleTrumpet;
import com.velredor.android.baapi.bean.Eq;
import com.velredor.android.baapi.bean.FamilyCinema;
import com.velredor.android.baapi.bean.HisTVAppInfo;
import com.velredor.android.baapi.bean.HisTVInfo;
import com.velredor.android.baapi.bean.KGLoginResult;
import com.velredor.android.baapi.bean.KGPrice;
import com.velredor.android.baapi.bean.KGUserInfo;
import com.velredor.android.baapi.bean.Karaoke;
import com.velredor.android.baapi.bean.LocalDirectory;
import com.velredor.android.baapi.bean.LocalFloder;
import com.velredor.android.baapi.bean.MicAdvance;
import com.velredor.android.baapi.bean.MusicPushState;
import com.velredor.android.baapi.bean.MusicVolumeEq;
import com.velredor.android.baapi.bean.NoDisturb;
import com.velredor.android.baapi.bean.OpenCloseTimer;
import com.velredor.android.baapi.bean.PageResult;
import com.velredor.android.baapi.bean.PlayList;
import com.velredor.android.baapi.bean.PlayRes;
import com.velredor.android.baapi.bean.ServerIpInfo;
import com.velredor.android.baapi.bean.TVMate;
import com.velredor.android.baapi.bean.Talk;
import com.velredor.android.baapi.bean.Timbre;
import com.velredor.android.baapi.bean.Timer;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;
import com.velredor.android.baapi.bean.albumSet.ChildrenAlbumSet;
import com.velredor.android.baapi.bean.albumSet.CloudAlbumSet;
import com.velredor.android.baapi.bean.albumSet.CloudDissSet;
import com.velredor.android.baapi.bean.albumSet.CloudRadioSet;
import com.velredor.android.baapi.bean.albumSet.CloudSingerSet;
import com.velredor.android.baapi.bean.albumSet.NetRadioAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NewsAlbumSet;
import com.velredor.android.baapi.bean.albumSet.NewsCategorySet;
import com.velredor.android.baapi.bean.albumSet.StoryTellingSet;
import com.velredor.android.baapi.bean.cloudmusic.DissCategoryGroup;
import com.velredor.android.baapi.bean.cloudmusic.TopCate;
import com.velredor.android.baapi.bean.fm.Category;
import com.velredor.android.baapi.bean.hostchannel.ChannelStatInfo;
import com.velredor.android.baapi.bean.hostchannel.DeviceChannelsInfo;
import com.velredor.android.baapi.bean.hostchannel.Host;
import com.velredor.android.baapi.bean.media.ChildMedia;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.LocalFm;
import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.Music;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.android.baapi.bean.media.News;
import com.velredor.android.baapi.bean.scene.GetSceneListResult;
import com.velredor.android.baapi.bean.scene.Scene;
import com.velredor.android.baapi.bean.telling.CategroyGroup;
import com.velredor.android.baapi.bean.update.SystemRes;
import com.velredor.android.baapi.bean.update.UpdateReq;
import com.velredor.android.baapi.net.Response;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.List;

public class ApiRepository implements KgAccountService {
    /**
     * Every generator reads this field when it runs, at subscription time, not when the Flowable
     * is built. A subclass that replaces it therefore also changes Flowables that were created
     * earlier but are subscribed later.
     */
    protected BaApi client;
    /**
     * Kept for subclasses. This class hands the constructor parameter straight to BaApi and never
     * reads the field again.
     */
    protected String deviceId;
    /**
     * Same as deviceId: stored once by the public constructor and not read again in this class.
     */
    protected String token;

    /**
     * Leaves client, deviceId and token null. A subclass that uses this constructor has to assign
     * client before any Flowable is subscribed. Otherwise the generator throws
     * NullPointerException, which Flowable.create delivers to the subscriber as onError.
     */
    @Deprecated
    protected ApiRepository() {
    }

    /**
     * Creates the single BaApi client that every request in this class goes through. The client
     * receives the parameters themselves, so assigning the fields first has no effect on it.
     */
    public ApiRepository(String deviceId, String token) {
        this.token = token;
        this.deviceId = deviceId;
        this.client = new BaApi(deviceId, token);
    }

    /**
     * Builds a transformer that moves subscription onto the given scheduler, and with it the
     * synchronous client call inside Flowable.create. It also moves every signal to the Android
     * main thread. Only getScheduler calls it, passing Schedulers.io().
     */
    private <T> FlowableTransformer<T, T> applySchedulers(Scheduler scheduler) {
        return new FlowableTransformer<T, T>() {
            public Publisher<T> apply(Flowable<T> upstream) {
                // The true flag is observeOn's delayError, which holds an error back until items
                // already queued have been delivered. emitResult signals either onNext or onError,
                // never both, so a subscriber sees one value followed by completion, or one error.
                return upstream.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread(), true);
            }
        };
    }

    /**
     * The list is captured by reference and read only when the Flowable is subscribed. Changes a
     * caller makes to it after this call but before subscription therefore reach the request.
     */
    public Flowable<Boolean> downloadMusicList(final String downloadPath, final List<? extends Media> list) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.downloadMusicList(downloadPath, list));
            }
        });
    }

    /**
     * pageNum is forwarded as given. Unlike getFavoriteMedia, no conversion to an item offset
     * happens here.
     */
    public Flowable<List<CloudMusic>> getRadioSongs(final String radioId, final int pageNum) {
        return toFlowable(new Consumer<FlowableEmitter<List<CloudMusic>>>() {
            public void accept(FlowableEmitter<List<CloudMusic>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getRadioSongs(radioId, pageNum));
            }
        });
    }

    /**
     * total and volume are forwarded in that order, followed by a constant 1 as a fourth argument,
     * so callers cannot choose that last value.
     */
    public Flowable<Boolean> setVolume(final String type, final int total, final int volume) {
        // Runs at error log level when setVolume is called, not when the Flowable is subscribed.
        // The line is written once per call, even if the result is never subscribed or is
        // subscribed several times.
        Log.e("---------setVolume---->", "1  " + volume);
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setVolume(type, total, volume, 1));
            }
        });
    }

    /**
     * Converts one client Response into exactly one terminal-or-value signal. A null resp is not
     * checked here, so resp.bean throws NullPointerException, and Flowable.create routes that to
     * onError like any other generator exception.
     */
    protected <T> void emitResult(FlowableEmitter<T> emitter, Response<T> resp) {
        // Only a null bean counts as failure. A Boolean false, an empty list or an empty string is
        // non-null and goes out through onNext as a normal value.
        if (resp.bean == null) {
            // The resultCode is concatenated into the message, so a response with code 5 and no
            // bean fails with "data null, resultCode:5". The code is the only detail a subscriber
            // gets about the failure.
            emitter.onError(new BaApiException("data null, resultCode:" + resp.resultCode));
        } else {
            // onComplete is not sent here. toFlowable sends it after the generator returns, so
            // this method must not be called twice for one emitter.
            emitter.onNext(resp.bean);
        }
    }

    /**
     * Forwards to client.getRechargePrices and emits the whole price list as one value.
     */
    public Flowable<List<KGPrice>> getKgPrices() {
        return toFlowable(new Consumer<FlowableEmitter<List<KGPrice>>>() {
            public void accept(FlowableEmitter<List<KGPrice>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getRechargePrices());
            }
        });
    }

    /**
     * Starts the update described by req through client.startSystemUpdate and emits its Boolean.
     * checkSystemUpdate takes the same UpdateReq but only queries, emitting a SystemRes.
     */
    public Flowable<Boolean> requestUpdate(final UpdateReq req) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.startSystemUpdate(req));
            }
        });
    }

    /**
     * Runs the scene with this id through client.executeScene. getScene later reports the running
     * scene, via getExecutingScene.
     */
    public Flowable<Boolean> executeScene(final int sceneId) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.executeScene(sceneId));
            }
        });
    }

    /**
     * Maps to client.getRoomStatInfo; the emitted ChannelStatInfo is that response's bean.
     */
    public Flowable<ChannelStatInfo> getChannelStatInfo() {
        return toFlowable(new Consumer<FlowableEmitter<ChannelStatInfo>>() {
            public void accept(FlowableEmitter<ChannelStatInfo> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getRoomStatInfo());
            }
        });
    }

    /**
     * Delegates to addVolume with popup fixed at 1.
     */
    public Flowable<Boolean> addVolume(int volume) {
        // Returns the two-argument overload's Flowable unchanged, so threading and error handling
        // are identical and nothing is sent until subscription.
        return addVolume(volume, 1);
    }

    /**
     * stat and the recvBroadcast list go to client.forceSetTalkStat unchanged. The resulting Talk
     * bean is emitted, and a null bean becomes BaApiException.
     */
    public Flowable<Talk> forceSetTalkStat(final String stat, final List<String> recvBroadcast) {
        return toFlowable(new Consumer<FlowableEmitter<Talk>>() {
            public void accept(FlowableEmitter<Talk> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.forceSetTalkStat(stat, recvBroadcast));
            }
        });
    }

    /**
     * Emits the whole GetSceneListResult as one value; any paging or splitting is left to the
     * caller.
     */
    public Flowable<GetSceneListResult> getSceneList() {
        return toFlowable(new Consumer<FlowableEmitter<GetSceneListResult>>() {
            public void accept(FlowableEmitter<GetSceneListResult> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getSceneList());
            }
        });
    }

    /**
     * The two ints go to client.addVolume in the order volume, popup. subVolume declares the same
     * pair the other way round, as popup then volume, so callers must not swap them when switching
     * between the two.
     */
    public Flowable<Boolean> addVolume(final int volume, final int popup) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.addVolume(volume, popup));
            }
        });
    }

    /**
     * Unpaged: the whole album arrives as a single List emission keyed only by albumMid.
     */
    public Flowable<List<CloudMusic>> getAlbumSongs(final String albumMid) {
        return toFlowable(new Consumer<FlowableEmitter<List<CloudMusic>>>() {
            public void accept(FlowableEmitter<List<CloudMusic>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getAlbumSongs(albumMid));
            }
        });
    }

    /**
     * Reads the server address settings via client.getServerIpInfo. setServerIp sends a
     * ServerIpInfo of the same type back.
     */
    public Flowable<ServerIpInfo> getServerIp() {
        return toFlowable(new Consumer<FlowableEmitter<ServerIpInfo>>() {
            public void accept(FlowableEmitter<ServerIpInfo> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getServerIpInfo());
            }
        });
    }

    /**
     * Central wrapper used by every request. The lambda runs once per subscription on the io
     * thread, calls the generator, then completes. Because Flowable.create is cold, resubscribing,
     * for example with retry, repeats the client call.
     */
    protected <T> Flowable<T> toFlowable(final Consumer<FlowableEmitter<T>> generator) {
        // BackpressureStrategy.ERROR signals MissingBackpressureException only if an item arrives
        // without outstanding demand. Each generator emits at most one item, and observeOn
        // requests a buffer's worth up front, so that case does not arise through this path.
        return Flowable.<T>create(emitter -> {
            // An exception thrown by the generator, such as from parseInt or a null client, is
            // caught by Flowable.create and delivered as onError rather than crashing the io
            // thread.
            generator.accept(emitter);
            // If emitResult already sent onError, the emitter is terminated and this onComplete
            // has no effect. On success it ends the stream after the single value.
            emitter.onComplete();
        }, BackpressureStrategy.ERROR).compose(getScheduler());
    }

    /**
     * Public and overridable. toFlowable asks for a fresh transformer each time it builds a
     * Flowable, so a subclass that overrides this method changes the threading of every request in
     * the class.
     */
    public <T> FlowableTransformer<T, T> getScheduler() {
        return applySchedulers(Schedulers.io());
    }

    /**
     * Takes no arguments and emits the Boolean bean from client.confirmCloudMusicStatement.
     */
    public Flowable<Boolean> confirmCloudMusicStatement() {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.confirmCloudMusicStatement());
            }
        });
    }

    /**
     * Calls client.getSingers with mediaSrc, the index string and pageNum unchanged. The emitted
     * PageResult holds CloudSingerSet entries.
     */
    public Flowable<PageResult<CloudSingerSet>> getSingerSets(final String mediaSrc, final String index, final int pageNum) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<CloudSingerSet>>>() {
            public void accept(FlowableEmitter<PageResult<CloudSingerSet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getSingers(mediaSrc, index, pageNum));
            }
        });
    }

    /**
     * timerEnable is a String, not a boolean, and is forwarded with both counters in declaration
     * order. getDelayClose reads the setting back as a DelayClose.
     */
    public Flowable<Boolean> modifyDelayCloseTimer(final String timerEnable, final int delayCloseAfterTimes, final int delayCloseAfterPrograms) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.modifyDelayCloseTimer(timerEnable, delayCloseAfterTimes, delayCloseAfterPrograms));
            }
        });
    }

    /**
     * Maps to client.getBooksList. The long categoryId, sortType, pageNum and pageSize are
     * forwarded without conversion.
     */
    public Flowable<PageResult<StoryTellingSet>> getStoryTellings(final long categoryId, final int sortType, final int pageNum, final int pageSize) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<StoryTellingSet>>>() {
            public void accept(FlowableEmitter<PageResult<StoryTellingSet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getBooksList(categoryId, sortType, pageNum, pageSize));
            }
        });
    }

    /**
     * begin is passed as given, alongside order and songSizePerPage. No page-to-offset arithmetic
     * happens here, unlike in getFavoriteMedia.
     */
    public Flowable<PageResult<CloudMusic>> getSingerSongs(final String singerMid, final String order, final int begin, final int songSizePerPage) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<CloudMusic>>>() {
            public void accept(FlowableEmitter<PageResult<CloudMusic>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getSingerSongs(singerMid, order, begin, songSizePerPage));
            }
        });
    }

    /**
     * Writes an EleTrumpet via client.setEleTrumpet. getTrumpet reads the same type back.
     */
    public Flowable<Boolean> setTrumpet(final EleTrumpet trumpet) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setEleTrumpet(trumpet));
            }
        });
    }

    /**
     * All six arguments go to the client in the same order.
     */
    public Flowable<PageResult<Media>> getMediaPage(final String mediaSrc, final long albumId, final int sortType, final int pageNum, final int pageSize, final long audioId) {
        // Calls client.getBooksProgramList. Its argument list is getChildMediaPage's with mediaSrc
        // in front, and it emits a page of the general Media type.
        return toFlowable(new Consumer<FlowableEmitter<PageResult<Media>>>() {
            public void accept(FlowableEmitter<PageResult<Media>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getBooksProgramList(mediaSrc, albumId, sortType, pageNum, pageSize, audioId));
            }
        });
    }

    /**
     * All four strings are forwarded unchanged; the lyric comes back as the emitted String.
     */
    public Flowable<String> getSongLyric(final String songId, final String mid, final String songName, final String duration) {
        // A response without a lyric has a null bean and ends in BaApiException, not in an empty
        // string.
        return toFlowable(new Consumer<FlowableEmitter<String>>() {
            public void accept(FlowableEmitter<String> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getSongLyric(songId, mid, songName, duration));
            }
        });
    }

    /**
     * Sends the FamilyCinema object through client.setFamilyCinema. getFamilyCinema returns the
     * same type.
     */
    public Flowable<Boolean> setFamilyCinema(final FamilyCinema cinema) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setFamilyCinema(cinema));
            }
        });
    }

    /**
     * Maps to client.getChildrenCategory and emits the full category list at once.
     */
    public Flowable<List<ChildCategroy>> getChildCategories() {
        return toFlowable(new Consumer<FlowableEmitter<List<ChildCategroy>>>() {
            public void accept(FlowableEmitter<List<ChildCategroy>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getChildrenCategory());
            }
        });
    }

    /**
     * Maps to client.getStorytellingCategories. The groups come back as one List of CategroyGroup.
     */
    public Flowable<List<CategroyGroup>> getCategoryGroups() {
        return toFlowable(new Consumer<FlowableEmitter<List<CategroyGroup>>>() {
            public void accept(FlowableEmitter<List<CategroyGroup>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getStorytellingCategories());
            }
        });
    }

    /**
     * Sends a Karaoke object. getKaraoke reads the same type through client.getKaraoke.
     */
    public Flowable<Boolean> setKaraoke(final Karaoke karaoke) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setKaraoke(karaoke));
            }
        });
    }

    /**
     * key, pageNum and pageSize go to client.getChildrenList unchanged. The page holds
     * ChildrenAlbumSet entries.
     */
    public Flowable<PageResult<ChildrenAlbumSet>> getChildrenAlbums(final String key, final int pageNum, final int pageSize) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<ChildrenAlbumSet>>>() {
            public void accept(FlowableEmitter<PageResult<ChildrenAlbumSet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getChildrenList(key, pageNum, pageSize));
            }
        });
    }

    /**
     * Query only: calls client.getSystemUpdate and emits the SystemRes bean. Starting the update
     * is requestUpdate's job.
     */
    public Flowable<SystemRes> checkSystemUpdate(final UpdateReq req) {
        return toFlowable(new Consumer<FlowableEmitter<SystemRes>>() {
            public void accept(FlowableEmitter<SystemRes> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getSystemUpdate(req));
            }
        });
    }

    /**
     * Calls client.modifyOpenCloseTimer with the enable flag first, then the timer.
     * getOpenCloseTimer reads a timer back, selected by its own boolean.
     */
    public Flowable<Boolean> setOpenCloseTimer(final boolean enable, final OpenCloseTimer timer) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.modifyOpenCloseTimer(enable, timer));
            }
        });
    }

    /**
     * Maps to client.getChildrenProgramList. albumId and audioId are longs and the three ints sit
     * between them, in the same order as the client call.
     */
    public Flowable<PageResult<ChildMedia>> getChildMediaPage(final long albumId, final int sortType, final int pageNum, final int pageSize, final long audioId) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<ChildMedia>>>() {
            public void accept(FlowableEmitter<PageResult<ChildMedia>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getChildrenProgramList(albumId, sortType, pageNum, pageSize, audioId));
            }
        });
    }

    /**
     * Reads the TVMate via client.getTVMate. setTvMate writes the same type.
     */
    public Flowable<TVMate> getTvMate() {
        return toFlowable(new Consumer<FlowableEmitter<TVMate>>() {
            public void accept(FlowableEmitter<TVMate> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getTVMate());
            }
        });
    }

    /**
     * Sends the mode through client.setPlayConditionMode. getConditionMode reads it back with
     * getPlayConditionMode.
     */
    public Flowable<Boolean> setConditionMode(final ConditionMode mode) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setPlayConditionMode(mode));
            }
        });
    }

    /**
     * Emits the ComVolume bean. setComVolume writes an object of the same type.
     */
    public Flowable<ComVolume> getComVolume() {
        return toFlowable(new Consumer<FlowableEmitter<ComVolume>>() {
            public void accept(FlowableEmitter<ComVolume> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getComVolume());
            }
        });
    }

    /**
     * The int type is forwarded to client.getTimbre, which selects which Timbre is returned.
     */
    public Flowable<Timbre> getTimbre(final int type) {
        return toFlowable(new Consumer<FlowableEmitter<Timbre>>() {
            public void accept(FlowableEmitter<Timbre> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getTimbre(type));
            }
        });
    }

    /**
     * Sends the Scene to client.modifyScene. New scenes go through addSceneWithAction instead.
     */
    public Flowable<Boolean> setScene(final Scene scene) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.modifyScene(scene));
            }
        });
    }

    /**
     * Maps to client.getConnectedHisTV and emits that HisTVInfo.
     */
    public Flowable<HisTVInfo> getHisTvInfo() {
        return toFlowable(new Consumer<FlowableEmitter<HisTVInfo>>() {
            public void accept(FlowableEmitter<HisTVInfo> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getConnectedHisTV());
            }
        });
    }

    /**
     * allRoom is an int, not a boolean, and is passed to client.getTimerList unchanged.
     */
    public Flowable<List<Timer>> getTimers(final int allRoom) {
        return toFlowable(new Consumer<FlowableEmitter<List<Timer>>>() {
            public void accept(FlowableEmitter<List<Timer>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getTimerList(allRoom));
            }
        });
    }

    /**
     * Writes the TVMate through client.setTVMate and emits the Boolean bean.
     */
    public Flowable<Boolean> setTvMate(final TVMate mate) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setTVMate(mate));
            }
        });
    }

    /**
     * Lists controllers via client.getControllerList. addControllers and delControllerList change
     * the same set, and getControllerEnables reads it through checkControllerList.
     */
    public Flowable<List<Controller>> getControllers() {
        return toFlowable(new Consumer<FlowableEmitter<List<Controller>>>() {
            public void accept(FlowableEmitter<List<Controller>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getControllerList());
            }
        });
    }

    /**
     * Calls client.getNewSongs with a fixed empty string, so callers have no argument to pass and
     * cannot vary it.
     */
    public Flowable<List<CloudMusic>> getDefaultCloudMusic() {
        return toFlowable(new Consumer<FlowableEmitter<List<CloudMusic>>>() {
            public void accept(FlowableEmitter<List<CloudMusic>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getNewSongs(""));
            }
        });
    }

    /**
     * Adds a Timer. modifyTimer changes one, and cancelTimer removes one by its timerId.
     */
    public Flowable<Boolean> addTimer(final Timer timer) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.addTimer(timer));
            }
        });
    }

    /**
     * pageNum, pageSize and id are forwarded in that order. The page is typed with the general
     * Media class.
     */
    public Flowable<PageResult<Media>> getCurrentPlayList(final int pageNum, final int pageSize, final String id) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<Media>>>() {
            public void accept(FlowableEmitter<PageResult<Media>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getCurrentPlayList(pageNum, pageSize, id));
            }
        });
    }

    /**
     * Maps to client.getTopList. The elements are the nested type TopCate.CloudToplistSet.
     */
    public Flowable<List<TopCate.CloudToplistSet>> getCloudToplists() {
        return toFlowable(new Consumer<FlowableEmitter<List<TopCate.CloudToplistSet>>>() {
            public void accept(FlowableEmitter<List<TopCate.CloudToplistSet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getTopList());
            }
        });
    }

    /**
     * Deletes several scenes in one client call. delScene is the single-id form.
     */
    public Flowable<Boolean> multiDelScene(final List<Integer> sceneIds) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.multiDelScene(sceneIds));
            }
        });
    }

    /**
     * Maps to client.getDelayCloseTimer; the bean is set through modifyDelayCloseTimer.
     */
    public Flowable<DelayClose> getDelayClose() {
        return toFlowable(new Consumer<FlowableEmitter<DelayClose>>() {
            public void accept(FlowableEmitter<DelayClose> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getDelayCloseTimer());
            }
        });
    }

    /**
     * The client receives an extra empty string after toplistId (the toplist date), so only
     * toplistId, count and page are set by the caller.
     */
    public Flowable<PageResult<CloudMusic>> getCloudSongs(final String toplistId, final int count, final int page) {
        // The client receives page before count, the reverse of this method's parameters. With
        // toplistId "t", count 30 and page 2, the call is getTopListSongs("t", "", 2, 30).
        return toFlowable(new Consumer<FlowableEmitter<PageResult<CloudMusic>>>() {
            public void accept(FlowableEmitter<PageResult<CloudMusic>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getTopListSongs(toplistId, "", page, count));
            }
        });
    }

    /**
     * The list of Music, or of any subtype through the wildcard, is passed to
     * client.playAfterCurFinish as given.
     */
    public Flowable<Boolean> playAfterCurFinish(final List<? extends Music> musics) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.playAfterCurFinish(musics));
            }
        });
    }

    /**
     * Maps to client.getDissList. categoryId is a String and the sort code is an int; fromIndex
     * and toIndex are forwarded as a range, not as a page number.
     */
    public Flowable<PageResult<CloudDissSet>> getCloudDisses(final String categoryId, final int sort, final int fromIndex, final int toIndex) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<CloudDissSet>>>() {
            public void accept(FlowableEmitter<PageResult<CloudDissSet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getDissList(categoryId, sort, fromIndex, toIndex));
            }
        });
    }

    /**
     * Sends the chosen music together with the list it belongs to. The wildcard accepts lists of
     * any Music subtype.
     */
    public Flowable<Boolean> playCloudMusicList(final Music music, final List<? extends Music> list) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.playCloudMusicList(music, list));
            }
        });
    }

    /**
     * Maps to client.getDissCategories and emits the groups as one List.
     */
    public Flowable<List<DissCategoryGroup>> getDissCategories() {
        return toFlowable(new Consumer<FlowableEmitter<List<DissCategoryGroup>>>() {
            public void accept(FlowableEmitter<List<DissCategoryGroup>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getDissCategories());
            }
        });
    }

    /**
     * Takes the same partyId and room list as quitParty and forwards both to client.joinParty.
     */
    public Flowable<Boolean> joinParty(final String partyId, final List<String> roomList) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.joinParty(partyId, roomList));
            }
        });
    }

    /**
     * Plays the given media from the current play list through client.playCurrentPlayList.
     */
    public Flowable<Boolean> playCurrentPlayList(final Media media) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.playCurrentPlayList(media));
            }
        });
    }

    /**
     * Maps to client.getDissSongs with dissId, currentPage and pageSize in that order.
     */
    public Flowable<PageResult<CloudMusic>> getCloudMusicList(final String dissId, final int currentPage, final int pageSize) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<CloudMusic>>>() {
            public void accept(FlowableEmitter<PageResult<CloudMusic>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getDissSongs(dissId, currentPage, pageSize));
            }
        });
    }

    /**
     * Sends name and icon together to client.setDevInfo.
     */
    public Flowable<Boolean> setDeviceName(final String devName, final String devIcon) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setDevInfo(devName, devIcon));
            }
        });
    }

    /**
     * Maps to client.getDlanAirFoundState. setMusicPushStates sends a list of the same type back.
     */
    public Flowable<List<MusicPushState>> getMusicPushStates() {
        return toFlowable(new Consumer<FlowableEmitter<List<MusicPushState>>>() {
            public void accept(FlowableEmitter<List<MusicPushState>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getDlanAirFoundState());
            }
        });
    }

    /**
     * The list parameter is exactly List<LocalMusic>, without the wildcard playCloudMusicList
     * uses, so a list declared with a LocalMusic subtype is rejected at compile time.
     */
    public Flowable<Boolean> playLocalMusicList(final LocalMusic music, final List<LocalMusic> list) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.playLocalMusicList(music, list));
            }
        });
    }

    /**
     * mediaSrc, pageNum and pageSize are forwarded unchanged. The result is a plain List, not a
     * PageResult.
     */
    public Flowable<List<Media>> getDownloadedMedia(final String mediaSrc, final int pageNum, final int pageSize) {
        return toFlowable(new Consumer<FlowableEmitter<List<Media>>>() {
            public void accept(FlowableEmitter<List<Media>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getDownloadedMedia(mediaSrc, pageNum, pageSize));
            }
        });
    }

    /**
     * Plays with page number 0, page size 0 and an empty sort type.
     */
    public Flowable<PlayRes> playMedia(Media media) {
        // Goes through playMediaAt, so it shares that method's Flowable handling and client call.
        return playMediaAt(media, 0, 0, "");
    }

    /**
     * Reads the EleTrumpet via client.getEleTrumpet.
     */
    public Flowable<EleTrumpet> getTrumpet() {
        return toFlowable(new Consumer<FlowableEmitter<EleTrumpet>>() {
            public void accept(FlowableEmitter<EleTrumpet> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getEleTrumpet());
            }
        });
    }

    /**
     * sortType is a String here, while the paging readers such as getMediaPage take an int
     * sortType. It goes to client.playMedia unchanged, and the PlayRes bean is emitted.
     */
    public Flowable<PlayRes> playMediaAt(final Media media, final int pageNum, final int pageSize, final String sortType) {
        return toFlowable(new Consumer<FlowableEmitter<PlayRes>>() {
            public void accept(FlowableEmitter<PlayRes> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.playMedia(media, pageNum, pageSize, sortType));
            }
        });
    }

    /**
     * Reads the Eq via client.getEq; setEq writes one back.
     */
    public Flowable<Eq> getEq() {
        return toFlowable(new Consumer<FlowableEmitter<Eq>>() {
            public void accept(FlowableEmitter<Eq> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getEq());
            }
        });
    }

    /**
     * The command string is forwarded to client.playCmd unchanged.
     */
    public Flowable<Boolean> playCmd(final String playCmd) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.playCmd(playCmd));
            }
        });
    }

    /**
     * Maps to client.getExecutingScene and emits that Scene, or BaApiException when the bean is
     * null.
     */
    public Flowable<Scene> getScene() {
        return toFlowable(new Consumer<FlowableEmitter<Scene>>() {
            public void accept(FlowableEmitter<Scene> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getExecutingScene());
            }
        });
    }

    /**
     * Forwards result and groups to client.queryPayOrder and emits its String bean.
     */
    public Flowable<String> queryValue(final String result, final String groups) {
        return toFlowable(new Consumer<FlowableEmitter<String>>() {
            public void accept(FlowableEmitter<String> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.queryPayOrder(result, groups));
            }
        });
    }

    /**
     * Reads the FamilyCinema through client.getFamilyCinema.
     */
    public Flowable<FamilyCinema> getFamilyCinema() {
        return toFlowable(new Consumer<FlowableEmitter<FamilyCinema>>() {
            public void accept(FlowableEmitter<FamilyCinema> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getFamilyCinema());
            }
        });
    }

    /**
     * Mirrors joinParty with the same two arguments, sent to client.quitParty.
     */
    public Flowable<Boolean> quitParty(final String partyId, final List<String> roomList) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.quitParty(partyId, roomList));
            }
        });
    }

    /**
     * The page number pageNum is converted to a zero-based item offset before the call.
     * For example pageNum 3 with pageSize 20 gives offset (3 - 1) * 20 = 40. A pageNum of 0 gives a
     * negative offset, -pageSize.
     */
    public Flowable<List<Media>> getFavoriteMedia(final int folderId, final String mediaSrc, final int pageNum, final int pageSize) {
        // The offset is computed inside the generator, at subscription. It uses int arithmetic, so
        // a product above Integer.MAX_VALUE wraps around.
        return toFlowable(new Consumer<FlowableEmitter<List<Media>>>() {
            public void accept(FlowableEmitter<List<Media>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getFavoriteMedia(folderId, mediaSrc, (pageNum - 1) * pageSize, pageSize));
            }
        });
    }

    /**
     * Calls client.clearAllRoomSetting. resetFactorySetting is a separate client call.
     */
    public Flowable<Boolean> resetAll() {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.clearAllRoomSetting());
            }
        });
    }

    @Override
    public Flowable<Boolean> queryLoginState() {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.kgLogout());
            }
        });
    }

    /**
     * Lists the favourite play lists for one mediaSrc via client.getFavoritePlayLists.
     */
    public Flowable<List<PlayList>> getPlayLists(final String mediaSrc) {
        return toFlowable(new Consumer<FlowableEmitter<List<PlayList>>>() {
            public void accept(FlowableEmitter<List<PlayList>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getFavoritePlayLists(mediaSrc));
            }
        });
    }

    /**
     * Emits the Boolean bean from client.restartSystem.
     */
    public Flowable<Boolean> restartSystem() {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.restartSystem());
            }
        });
    }

    /**
     * Maps to client.searchHost2 and emits the Host bean.
     */
    @Override
    public Flowable<Host> getHost() {
        return toFlowable(new Consumer<FlowableEmitter<Host>>() {
            public void accept(FlowableEmitter<Host> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.searchHost2());
            }
        });
    }

    /**
     * pageNum is forwarded unchanged here, unlike getFavoriteMedia, which turns it into an offset.
     * albumTypes and hasPlayList are also passed as given.
     */
    public Flowable<List<AlbumSetMeta>> getFavoriteSet(final int folderId, final List<String> albumTypes, final int hasPlayList, final int pageNum, final int pageSize) {
        return toFlowable(new Consumer<FlowableEmitter<List<AlbumSetMeta>>>() {
            public void accept(FlowableEmitter<List<AlbumSetMeta>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getFavoriteSet(folderId, albumTypes, hasPlayList, pageNum, pageSize));
            }
        });
    }

    /**
     * The list of source strings is read at subscription and passed to
     * client.removeLocalDiskFiles.
     */
    public Flowable<Boolean> removeLocalDiskFiles(final List<String> sources) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.removeLocalDiskFiles(sources));
            }
        });
    }

    /**
     * The three arguments go to client.loginKg in the same order, and the KGLoginResult bean is
     * emitted.
     */
    @Override
    public Flowable<KGLoginResult> login(final boolean needpromote, final int promoteType, final String name) {
        return toFlowable(new Consumer<FlowableEmitter<KGLoginResult>>() {
            public void accept(FlowableEmitter<KGLoginResult> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.loginKg(needpromote, promoteType, name));
            }
        });
    }

    /**
     * Maps to client.getHisTVAppInfo and emits the whole list.
     */
    public Flowable<List<HisTVAppInfo>> getHisTVAppInfo() {
        return toFlowable(new Consumer<FlowableEmitter<List<HisTVAppInfo>>>() {
            public void accept(FlowableEmitter<List<HisTVAppInfo>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getHisTVAppInfo());
            }
        });
    }

    /**
     * The refresh flag is forwarded to client.getDeviceChannelsInfo unchanged.
     */
    @Override
    public Flowable<DeviceChannelsInfo> getDeviceChannels(final boolean refresh) {
        return toFlowable(new Consumer<FlowableEmitter<DeviceChannelsInfo>>() {
            public void accept(FlowableEmitter<DeviceChannelsInfo> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getDeviceChannelsInfo(refresh));
            }
        });
    }

    /**
     * pageNum is forwarded as is, not converted to an item offset as in
     * getFavoriteMedia.
     */
    public Flowable<PageResult<Media>> getHistoryPlayList(final String mediaSrc, final int pageNum, final int pageSize) {
        // Uses the same mediaSrc key as delHistoryPlayList, which removes entries from this list.
        return toFlowable(new Consumer<FlowableEmitter<PageResult<Media>>>() {
            public void accept(FlowableEmitter<PageResult<Media>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getHistoryPlayList(mediaSrc, pageNum, pageSize));
            }
        });
    }

    /**
     * Maps to client.searchAllAlbum. albumSetTypeName is a String passed after the paging values.
     */
    public Flowable<List<AlbumSetMeta>> getAlbumSetsByName(final String key, final int pageNum, final int pageSize, final String albumSetTypeName) {
        return toFlowable(new Consumer<FlowableEmitter<List<AlbumSetMeta>>>() {
            public void accept(FlowableEmitter<List<AlbumSetMeta>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.searchAllAlbum(key, pageNum, pageSize, albumSetTypeName));
            }
        });
    }

    /**
     * The KGUserInfo is sent through client.setCloudMusicLicense, and its Boolean bean is emitted.
     */
    @Override
    public Flowable<Boolean> updateUserInfo(final KGUserInfo info) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setCloudMusicLicense(info));
            }
        });
    }

    /**
     * A null system info string becomes a BaApiException; an empty string is emitted as a value.
     */
    public Flowable<String> getHostSystemInfo() {
        return toFlowable(new Consumer<FlowableEmitter<String>>() {
            public void accept(FlowableEmitter<String> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getHostSystemInfo());
            }
        });
    }

    /**
     * Forwards the text and pageNo to client.searchSong; results come as a PageResult of
     * CloudMusic.
     */
    public Flowable<PageResult<CloudMusic>> searchSong(final String searchText, final int pageNo) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<CloudMusic>>>() {
            public void accept(FlowableEmitter<PageResult<CloudMusic>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.searchSong(searchText, pageNo));
            }
        });
    }

    /**
     * Adds a list of controllers in one call to client.addControllerList.
     */
    public Flowable<Boolean> addControllers(final List<Controller> ctrls) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.addControllerList(ctrls));
            }
        });
    }

    /**
     * The three strings are forwarded to client.getKgUserInfo in declaration order.
     */
    public Flowable<KGUserInfo> getKugouUser(final String code, final String serial, final String appleId) {
        return toFlowable(new Consumer<FlowableEmitter<KGUserInfo>>() {
            public void accept(FlowableEmitter<KGUserInfo> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getKgUserInfo(code, serial, appleId));
            }
        });
    }

    /**
     * Sends one status string to client.setAllDevStat. setDevStat is the form that also takes
     * scope and wakeup.
     */
    public Flowable<Boolean> setAllDevStat(final String status) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setAllDevStat(status));
            }
        });
    }

    /**
     * Maps to client.addFavoriteMedia. The playListId, mediaSrc and list order matches
     * containFavoriteMedia and delFavoriteMedia.
     */
    public Flowable<Boolean> addMediaToGroup(final int playListId, final String mediaSrc, final List<? extends Media> list) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.addFavoriteMedia(playListId, mediaSrc, list));
            }
        });
    }

    /**
     * Reads the Karaoke through client.getKaraoke.
     */
    public Flowable<Karaoke> getKaraoke() {
        return toFlowable(new Consumer<FlowableEmitter<Karaoke>>() {
            public void accept(FlowableEmitter<Karaoke> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getKaraoke());
            }
        });
    }

    /**
     * Forwards mediaSrc and mediaId to client.setAudioSource.
     */
    public Flowable<Boolean> setAudioSource(final String mediaSrc, final String mediaId) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setAudioSource(mediaSrc, mediaId));
            }
        });
    }

    /**
     * Creates a play list and emits the PlayList bean the client returns. delFavoritePlayList
     * later takes that list's id as a String.
     */
    public Flowable<PlayList> addFavoritePlayList(final String mediaSrc, final String playListName) {
        return toFlowable(new Consumer<FlowableEmitter<PlayList>>() {
            public void accept(FlowableEmitter<PlayList> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.addFavoritePlayList(mediaSrc, playListName));
            }
        });
    }

    /**
     * The boolean ignoreEmpty is forwarded unchanged after the paging values.
     */
    public Flowable<LocalDirectory> getLocalDirectory(final String path, final int beginIndex, final int num, final boolean ignoreEmpty) {
        // beginIndex is already an index, so, unlike getFavoriteMedia, no page arithmetic is
        // applied.
        return toFlowable(new Consumer<FlowableEmitter<LocalDirectory>>() {
            public void accept(FlowableEmitter<LocalDirectory> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getLocalDirectory(path, beginIndex, num, ignoreEmpty));
            }
        });
    }

    /**
     * Sends the flag to client.startAutoUpdate. getAutoUpdate reads the setting back as a Boolean.
     */
    public Flowable<Boolean> startAutoUpdate(final boolean autoUpdate) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.startAutoUpdate(autoUpdate));
            }
        });
    }

    /**
     * The emitted Boolean is the setting itself, not a success flag. A false value is still
     * onNext, since only a null bean fails.
     */
    public Flowable<Boolean> getAutoUpdate() {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getAutoUpdate());
            }
        });
    }

    /**
     * Sends a new Scene through client.addSceneWithAction. setScene modifies an existing one.
     */
    public Flowable<Boolean> addSceneWithAction(final Scene scene) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.addSceneWithAction(scene));
            }
        });
    }

    /**
     * Maps to client.getLocalFolders and emits the folder list.
     */
    public Flowable<List<LocalFloder>> getLocalFolders() {
        return toFlowable(new Consumer<FlowableEmitter<List<LocalFloder>>>() {
            public void accept(FlowableEmitter<List<LocalFloder>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getLocalFolders());
            }
        });
    }

    /**
     * Sends the Cascade object to client.setCascade.
     */
    public Flowable<Boolean> setCascade(final Cascade cascade) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setCascade(cascade));
            }
        });
    }

    /**
     * Maps to client.addSetToAlbumSetFavorite. folderId plays the same role in containFavoriteSet
     * and delFavoriteSet.
     */
    public Flowable<Boolean> addAlbumSets(final int folderId, final List<AlbumSetMeta> albumSets) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.addSetToAlbumSetFavorite(folderId, albumSets));
            }
        });
    }

    /**
     * Maps to client.getLocalFmFreq. playLocalFm and autoSearchFm take the same fmId.
     */
    public Flowable<List<LocalFm>> getLocalFms(final String fmId) {
        return toFlowable(new Consumer<FlowableEmitter<List<LocalFm>>>() {
            public void accept(FlowableEmitter<List<LocalFm>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getLocalFmFreq(fmId));
            }
        });
    }

    /**
     * Writes the ComVolume through client.setComVolume.
     */
    public Flowable<Boolean> setComVolume(final ComVolume comVolume) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setComVolume(comVolume));
            }
        });
    }

    /**
     * Sends the whole Timer to client.modifyTimer.
     */
    public Flowable<Boolean> modifyTimer(final Timer timer) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.modifyTimer(timer));
            }
        });
    }

    /**
     * Maps to client.getMicAdvancedParams; setMicAdvance writes the same type.
     */
    public Flowable<MicAdvance> getMicAdvance() {
        return toFlowable(new Consumer<FlowableEmitter<MicAdvance>>() {
            public void accept(FlowableEmitter<MicAdvance> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getMicAdvancedParams());
            }
        });
    }

    /**
     * fmId and freq are both strings and are forwarded unchanged.
     */
    public Flowable<Boolean> playLocalFm(final String fmId, final String freq) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.playLocalFm(fmId, freq));
            }
        });
    }

    /**
     * Shorthand for subVolume with volume 1.
     */
    public Flowable<Boolean> subVolume(final int popup) {
        return subVolume(popup, 1);
    }

    /**
     * The bean is an android.util.Pair emitted as one value. If the Pair itself is null the
     * subscriber gets BaApiException; a Pair holding nulls still goes out through onNext.
     */
    public Flowable<Pair<String, MusicVolumeEq>> getMusicVolumeEq() {
        return toFlowable(new Consumer<FlowableEmitter<Pair<String, MusicVolumeEq>>>() {
            public void accept(FlowableEmitter<Pair<String, MusicVolumeEq>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getMusicVolumeEq());
            }
        });
    }

    /**
     * devStat, scope and wakeup are forwarded in declaration order to client.setDevStat.
     */
    public Flowable<Boolean> setDevStat(final String devStat, final int scope, final int wakeup) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setDevStat(devStat, scope, wakeup));
            }
        });
    }

    /**
     * Arguments reach client.subVolume in the order popup, volume, the reverse of addVolume's
     * parameters.
     */
    public Flowable<Boolean> subVolume(final int popup, final int volume) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.subVolume(popup, volume));
            }
        });
    }

    /**
     * Same null-versus-empty rule as getHostSystemInfo.
     */
    public Flowable<String> getMute() {
        return toFlowable(new Consumer<FlowableEmitter<String>>() {
            public void accept(FlowableEmitter<String> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getMute());
            }
        });
    }

    /**
     * Maps to client.setDlanAirFoundState, the writer for the list getMusicPushStates reads.
     */
    public Flowable<Boolean> setMusicPushStates(final List<MusicPushState> musicPushStates) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setDlanAirFoundState(musicPushStates));
            }
        });
    }

    /**
     * Forwards fmId and the search command string to client.autoSearchFm.
     */
    public Flowable<Boolean> autoSearchFm(final String fmId, final String searchCmd) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.autoSearchFm(fmId, searchCmd));
            }
        });
    }

    /**
     * Maps to client.getNetRadioAreas. An area value is one of getNetRadioAlbums's arguments.
     */
    public Flowable<List<Area>> getAreas() {
        return toFlowable(new Consumer<FlowableEmitter<List<Area>>>() {
            public void accept(FlowableEmitter<List<Area>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getNetRadioAreas());
            }
        });
    }

    /**
     * Writes the Eq through client.setEq.
     */
    public Flowable<Boolean> setEq(final Eq eq) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setEq(eq));
            }
        });
    }

    /**
     * Maps to client.checkControllerList and emits the ControlerEnable list.
     */
    public Flowable<List<ControlerEnable>> getControllerEnables() {
        return toFlowable(new Consumer<FlowableEmitter<List<ControlerEnable>>>() {
            public void accept(FlowableEmitter<List<ControlerEnable>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.checkControllerList());
            }
        });
    }

    /**
     * Maps to client.getNetRadioCategories and emits the category list.
     */
    public Flowable<List<Category>> getCategories() {
        return toFlowable(new Consumer<FlowableEmitter<List<Category>>>() {
            public void accept(FlowableEmitter<List<Category>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getNetRadioCategories());
            }
        });
    }

    /**
     * stat is forwarded to the client unchanged.
     */
    public Flowable<Integer> setIRCheckStat(final int stat) {
        // Unlike most setters here, the emitted bean is an Integer rather than a Boolean.
        return toFlowable(new Consumer<FlowableEmitter<Integer>>() {
            public void accept(FlowableEmitter<Integer> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setIRCheckStat(stat));
            }
        });
    }

    /**
     * Calls client.resetFactorySetting, a different call from resetAll's clearAllRoomSetting.
     */
    public Flowable<Boolean> resetFactorySetting() {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.resetFactorySetting());
            }
        });
    }

    /**
     * classifyId is a String here while pageSize is an int, and both are forwarded unchanged.
     */
    public Flowable<PageResult<NetRadioAlbumSet>> getNetRadioAlbums(final int type, final String classifyId, final int pageNum, final int pageSize, final int area) {
        // Maps to client.getNetRadioList with all five arguments in declaration order.
        return toFlowable(new Consumer<FlowableEmitter<PageResult<NetRadioAlbumSet>>>() {
            public void accept(FlowableEmitter<PageResult<NetRadioAlbumSet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getNetRadioList(type, classifyId, pageNum, pageSize, area));
            }
        });
    }

    /**
     * The play mode string is forwarded to client.setPlayMode unchanged.
     */
    public Flowable<Boolean> setPlayMode(final String playMode) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setPlayMode(playMode));
            }
        });
    }

    /**
     * A false answer is a normal onNext value; only a missing bean becomes BaApiException.
     */
    public Flowable<Boolean> containFavoriteMedia(final int playListId, final String mediaSrc, final Media media) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.containFavoriteMedia(playListId, mediaSrc, media));
            }
        });
    }

    /**
     * The client's second argument is always null here, so callers can set only radioId.
     */
    public Flowable<List<NetRadio>> getNetRadios(final long radioId) {
        return toFlowable(new Consumer<FlowableEmitter<List<NetRadio>>>() {
            public void accept(FlowableEmitter<List<NetRadio>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getNetRadioProgramList(radioId, null));
            }
        });
    }

    /**
     * Writes the MicAdvance object through client.setMicAdvancedParams.
     */
    public Flowable<Boolean> setMicAdvance(final MicAdvance micAdvance) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setMicAdvancedParams(micAdvance));
            }
        });
    }

    /**
     * Asks whether the set is in folder folderId. As with containFavoriteMedia, false is emitted,
     * not raised.
     */
    public Flowable<Boolean> containFavoriteSet(final int folderId, final AlbumSetMeta meta) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.containFavoriteSet(folderId, meta));
            }
        });
    }

    /**
     * Same order as getChildMediaPage.
     */
    public Flowable<PageResult<News>> getNewsPage(final long albumId, final int sortType, final int pageNum, final int pageSize, final long audioId) {
        // Maps to client.getNewsProgramList and emits a page of News.
        return toFlowable(new Consumer<FlowableEmitter<PageResult<News>>>() {
            public void accept(FlowableEmitter<PageResult<News>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getNewsProgramList(albumId, sortType, pageNum, pageSize, audioId));
            }
        });
    }

    /**
     * Emits an Integer bean, not a Boolean. eqType and the MusicVolumeEq are forwarded in order.
     */
    public Flowable<Integer> setMusicVolumeEq(final String eqType, final MusicVolumeEq musicVolumeEq) {
        return toFlowable(new Consumer<FlowableEmitter<Integer>>() {
            public void accept(FlowableEmitter<Integer> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setMusicVolumeEq(eqType, musicVolumeEq));
            }
        });
    }

    /**
     * Removes the listed controllers in one call to client.delControllerList.
     */
    public Flowable<Boolean> delControllerList(final List<Controller> ctrls) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.delControllerList(ctrls));
            }
        });
    }

    /**
     * Maps to client.getNewsList. id is a long and is followed by sortType, pageNum and pageSize.
     */
    public Flowable<PageResult<NewsAlbumSet>> getNewsAlbums(final long id, final int sortType, final int pageNum, final int pageSize) {
        return toFlowable(new Consumer<FlowableEmitter<PageResult<NewsAlbumSet>>>() {
            public void accept(FlowableEmitter<PageResult<NewsAlbumSet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getNewsList(id, sortType, pageNum, pageSize));
            }
        });
    }

    /**
     * The key string is forwarded to client.setIRKey unchanged.
     */
    public Flowable<Boolean> setIRKey(final String key) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setIRKey(key));
            }
        });
    }

    /**
     * Removes downloads for one mediaSrc. The wildcard accepts lists of any Media subtype.
     */
    public Flowable<Boolean> delDownloadMedia(final String mediaSrc, final List<? extends Media> medias) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.delDownloadMedia(mediaSrc, medias));
            }
        });
    }

    /**
     * Maps to client.getNewsCategories and emits the sets as one List.
     */
    public Flowable<List<NewsCategorySet>> getNewsCategories() {
        return toFlowable(new Consumer<FlowableEmitter<List<NewsCategorySet>>>() {
            public void accept(FlowableEmitter<List<NewsCategorySet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getNewsCategories());
            }
        });
    }

    /**
     * Maps to client.setNoDisturbStat. getNoDisturbs reads back a whole list of the same type.
     */
    public Flowable<Boolean> setNoDisturb(final NoDisturb noDisturb) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setNoDisturbStat(noDisturb));
            }
        });
    }

    /**
     * Same argument order as containFavoriteMedia, but with a list of media.
     */
    public Flowable<Boolean> delFavoriteMedia(final int playListId, final String mediaSrc, final List<? extends Media> medias) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.delFavoriteMedia(playListId, mediaSrc, medias));
            }
        });
    }

    /**
     * Maps to client.getNoDisturbList.
     */
    public Flowable<List<NoDisturb>> getNoDisturbs() {
        return toFlowable(new Consumer<FlowableEmitter<List<NoDisturb>>>() {
            public void accept(FlowableEmitter<List<NoDisturb>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getNoDisturbList());
            }
        });
    }

    /**
     * muteStat is a String, matching the String that getMute emits.
     */
    public Flowable<Boolean> setMute(final String muteStat) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setMute(muteStat));
            }
        });
    }

    /**
     * Removes album sets from folder folderId via client.delFavoriteSet.
     */
    public Flowable<Boolean> delFavoriteSet(final int folderId, final List<AlbumSetMeta> albumSets) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.delFavoriteSet(folderId, albumSets));
            }
        });
    }

    /**
     * open selects what the client returns; it is forwarded unchanged.
     */
    public Flowable<OpenCloseTimer> getOpenCloseTimer(final boolean open) {
        return toFlowable(new Consumer<FlowableEmitter<OpenCloseTimer>>() {
            public void accept(FlowableEmitter<OpenCloseTimer> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getOpenCloseTimer(open));
            }
        });
    }

    /**
     * The long playTime is forwarded unchanged to client.setPlayTime.
     */
    public Flowable<Boolean> setPlayTime(final long playTime) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setPlayTime(playTime));
            }
        });
    }

    /**
     * Takes mediaSrc and a media list of any Media subtype and forwards both to
     * client.delHistoryPlayList.
     */
    public Flowable<Boolean> delHistoryPlayList(final String mediaSrc, final List<? extends Media> medias) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.delHistoryPlayList(mediaSrc, medias));
            }
        });
    }

    /**
     * Reads the mode through client.getPlayConditionMode.
     */
    public Flowable<ConditionMode> getConditionMode() {
        return toFlowable(new Consumer<FlowableEmitter<ConditionMode>>() {
            public void accept(FlowableEmitter<ConditionMode> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getPlayConditionMode());
            }
        });
    }

    /**
     * Writes the ServerIpInfo through client.setServerIpInfo.
     */
    public Flowable<Boolean> setServerIp(final ServerIpInfo info) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setServerIpInfo(info));
            }
        });
    }

    /**
     * The playListId arrives as text and is parsed here. A value that is not a plain integer, or a
     * null, makes parseInt throw, and the subscriber receives that exception as onError before any
     * request is made.
     */
    public Flowable<Boolean> delFavoritePlayList(final String mediaSrc, final String playListId) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.delFavoritePlayList(mediaSrc, Integer.parseInt(playListId)));
            }
        });
    }

    /**
     * page and limit are forwarded to client.getPurchasedAlbums in that order, and a plain List is
     * emitted.
     */
    public Flowable<List<CloudAlbumSet>> getCloudAlbums(final int page, final int limit) {
        return toFlowable(new Consumer<FlowableEmitter<List<CloudAlbumSet>>>() {
            public void accept(FlowableEmitter<List<CloudAlbumSet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getPurchasedAlbums(page, limit));
            }
        });
    }

    /**
     * The single argument is passed to client.setSystemServerName unchanged.
     */
    public Flowable<Boolean> setSystemServerName(final String serverName) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setSystemServerName(serverName));
            }
        });
    }

    /**
     * Deletes one scene by id; multiDelScene takes a list.
     */
    public Flowable<Boolean> delScene(final int sceneId) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.delScene(sceneId));
            }
        });
    }

    /**
     * The parameters named pageSize and limit reach client.getPurchasedSongs in the same
     * positions, unchanged.
     */
    public Flowable<List<CloudMusic>> getCloudMusicRange(final int pageSize, final int limit) {
        return toFlowable(new Consumer<FlowableEmitter<List<CloudMusic>>>() {
            public void accept(FlowableEmitter<List<CloudMusic>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getPurchasedSongs(pageSize, limit));
            }
        });
    }

    public Flowable<Boolean> setTimbre(final Timbre timbre) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setTimbre(timbre));
            }
        });
    }

    /**
     * timer.timerId is read when the Flowable is subscribed. A null timer therefore throws
     * NullPointerException inside the generator and reaches the subscriber as onError, not at call
     * time.
     */
    public Flowable<Boolean> cancelTimer(final Timer timer) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.delTimer(timer.timerId));
            }
        });
    }

    /**
     * Maps to client.getRecommendRadios and emits the CloudRadioSet list.
     */
    public Flowable<List<CloudRadioSet>> getCloudRadios() {
        return toFlowable(new Consumer<FlowableEmitter<List<CloudRadioSet>>>() {
            public void accept(FlowableEmitter<List<CloudRadioSet>> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.getRecommendRadios());
            }
        });
    }

    /**
     * Forwards the partyStat string and the allOn flag to client.setUniquePartyStat in that order.
     */
    public Flowable<Boolean> setUniquePartyStat(final String partyStat, final boolean allOn) {
        return toFlowable(new Consumer<FlowableEmitter<Boolean>>() {
            public void accept(FlowableEmitter<Boolean> emitter) throws Exception {
                ApiRepository.this.emitResult(emitter, ApiRepository.this.client.setUniquePartyStat(partyStat, allOn));
            }
        });
    }
}
