package kr.co.sysavan.sspatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.sysavan.sspatcher.popup.ImagePopupView;

/**
 * 패치 요소들의 실제 동작 절차를 담당하는 Manager 클래스
 */
public class Patcher {
    /**
     * Relative name resolved under internal storage; DownloadVersionTask reads and writes the same
     * name as a literal, so both must change together.
     */
    private final String versionFileName = "version.json";

    /** 단독 싱글톤 객체 이므로 생성자는 private 여야 합니다 */
    private Patcher() {}

    private static Patcher instance = null;

    /** 
     * 싱글톤 객체를 얻습니다.
     */
    static public Patcher getInstance() {
        // Lazy creation with no synchronization, so this assumes every call comes from one thread,
        // such as the main thread.
        if (instance == null) {
            instance = new Patcher();
        }
        return instance;
    }


    // 패치 작업을 위한 요소들 정의
    /** 버전 정보를 얻기 위한 web url 정보 */
    String url = null;
    /** 패치 작업 State */
    private PatchState state = PatchState.StateNone;
    /** 안드로이드 Application 객체 */
    Application application = null;
    /** 패치시 사용될 Activity 객체 */
    Activity activity = null;
    /** 미디어 파일 패치를 위한 CMS ID */
    private String cmsId = null;
    /** 마켓 ID */
    private String marketId = null;
    /** 패치 작업을 비동기적으로 실행시키기 위한 핸들러 */
    Handler handler = new Handler();
    /** 패치 버전 정보 객체 */
    PatchData versionInfo = null;
    /** 서버로 부터 다운로드 받은 패치 정보 객체 */
    StatusInfo patchData = null;
    /** 로컬의 패치 정보 객체 */
    StatusInfo localPatchData = null;

    // 패치 로직 수행에 필요한 리스너들 정의
    /** 패치 준비가 되었을 때 시작을 알리는 콜백 */
    DismissListener beginListener = null;
    /** 패치 대상 이미지의 업데이트 여부를 결정해주는 콜백 */
    EntryResolver checkListener = null;
    /** 패치 작업중에 에러가 발생하였을 때의 콜백 */
    CompletionListener failureListener = null;
    /** 패치 다운로드 작업의 시작 시점을 알리는 콜백 */
    ProgressListener progressListener = null;
    /** Popup 이벤트 클릭시 콜백 */
    ResultListener clickListener = null;

    ResultListener popupRemover = null;
    /** EventDB 관련 처리를 위한 콜백 */
    EntryFilter eventListener = null;
    /** 패치 대상 파일 정보 객체 */
    EntryList imageDownloader = null;

    /** 패치시 checksum 체크여부 설정(default:true) */
    boolean verifyChecksum = true;
    /** 패치 작업중에 다이얼로그 사용여부 설정(default:true) */
    boolean dialogEnabled = true;
    /** 파치 작업시 사용되는 Progress Dialog */
    ProgressDialog progressDialog = null;
    /** 패치된 앱의 현재 버전 정보 */
    double currentVersion = 0;
    /** SQLite 이벤트 관리용 DataBase Helper 객체 */
    private EventDatabaseHelper database = null;
    /** 패치 시작시 업데이트 체크 여부 설정 */
    boolean updateCheckEnabled = false;
    /** 패치 작업중에 다이얼로그 사용여부 설정(default:true) */
    boolean showDialogs = true;
    /** 업데이트 다이얼로그 표시여부를 설정 */
    private boolean updateDialogShown = false;
    /** 패치 작업시 Progress Dialog style(default:ProgressBarType) */
    ProgressStyle progressType = ProgressStyle.ProgressBarType;
    /** 패치 작업 완료를 위한 ProgressDialog */
    boolean progressEnabled = true;

    /** 패치 작업시 상태를 체크하기 위한 콜백 */
    PairMatcher statusListener = null;
    /** 패치 디버그 모드 여부(default:false)  */
    boolean debugMode = false;
    /** 최초 시작시간에 대한 시간정보를 가지는 변수 */
    private long firstLaunchMillis = 0;
    /** 패치 블럭 모드 설정 */
    private boolean blocking = false;
    /** 패치 시작시간에 대한 시간 정보 */
    private long startTimeMillis = System.currentTimeMillis();

    private RelativeLayout popupLayout = null;


    /** 현재 접속중인 Network 타입을 리턴한다 */
    public static NetworkCondition networkTypeOf(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NetworkCondition.None;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return NetworkCondition.None;
        }

        int type = info.getType();
        int subType = info.getSubtype();

        // ConnectivityManager.TYPE_MOBILE 에서 서브타입이 NETWORK_TYPE_UNKNOWN 일 때도 있다.
        // 이럴 경우 어떤 네트워크에도 붙지 않은 것으로 본다.

        if (type == ConnectivityManager.TYPE_WIFI) {
            return NetworkCondition.Wifi;
        }
        else if (type == ConnectivityManager.TYPE_MOBILE && subType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return NetworkCondition.ThreeG;
        }
        return NetworkCondition.None;
    }

    /**
     * JSON 형식의 PatchInfo 를 파싱해 온다.
     */
    PatchData parseVersionJson(String data) {
        PatchData result = new PatchData(this);

        // Lowercased so it matches the event "language" entries, which are also compared ignoring
        // case.
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        // Raw offset excludes daylight saving, so an event listing the summer offset will not
        // match in summer. For example, UTC+9 gives 32400 seconds.
        int rawOffset = TimeZone.getDefault().getRawOffset();
        int seconds = rawOffset / 1000 ;

        try {
            JSONObject root = new JSONObject(data);
            SuffixedJsonReader reader = new SuffixedJsonReader(this, root, lang);
            // An index of -1 means "version" was absent; VersionDownloadCallback treats -1 as
            // invalid data and 0 as "nothing to patch".
            result.index = reader.getIntOrDefault("version", -1);
            result.title = reader.getStringOrDefault("notice", "");

            SuffixedJsonReader listData = reader.optJsonObject("listdata");
            if (listData != null) {
                result.body = listData.getStringOrDefault("url", "");
                // Despite the field names, body holds the list url and imageUrl holds the list
                // checksum; DownloadListTask reads them that way.
                result.imageUrl = listData.getStringOrDefault("checksum", "");
                result.linkUrl = checkedLocalPath(listData.getStringOrDefault("localpath", ""));
            }
            // Unlike "listdata", "app_info" is required here, and appInfo is used without a null
            // check.
            SuffixedJsonReader appInfo = reader.getJsonObject("app_info");
            result.tag = appInfo.getStringOrDefault("notice", "");
            result.ratio = appInfo.getDouble("version", -1);
            result.visible = appInfo.getIntOrDefault("force_update", 0) == 1;
            result.text = appInfo.getStringOrDefault("update_url", "");
            result.priority = appInfo.getIntOrDefault("action_log_cnt_per_once", 0);

            // children stays null when there is no "event" array, and showPopup and downloadImages
            // test for that.
            JSONArray array = reader.optJsonArray("event");
            result.children = null;

            if (array != null) {
                ArrayList<PatchRule> children = new ArrayList<PatchRule>();

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject eventObj = array.getJSONObject(i);
                    SuffixedJsonReader event = new SuffixedJsonReader(this, eventObj, lang);
                    PatchRule child = new PatchRule();

                    boolean ok = true;

                    {

                        JSONArray timezone = event.optJsonArray("timezone");
                        JSONArray language = event.optJsonArray("language");
                        int cnt = 0;

                        if (timezone != null) {
                            for (int k = 0; k < timezone.length(); ++k) {
                                if (timezone.getInt(k) == seconds) {
                                    ++cnt;
                                    break;
                                }
                            }
                        }
                        else {
                            ++cnt;
                        }

                        if (language != null) {
                            for (int k = 0; k < language.length(); ++k) {
                                if (language.getString(k).compareToIgnoreCase(lang) == 0) {
                                    ++cnt;
                                    break;
                                }
                            }
                        }
                        else {
                            ++cnt;
                        }

                        ok = cnt == 2;
                    }

                    if (ok) {
                        // A missing required key throws JSONException and discards the whole
                        // parse, not just this event.
                        child.eventId = event.getString("event_id");
                        child.startTime = event.getString("start_date");
                        child.endTime = event.getString("end_date");

                        child.targetUrl = event.getStringOrDefault("url", "");
                        child.enabled = event.getBooleanOrDefault("url_in_app", false);

                        child.schemeUrl = null;
                        // These defaults apply when there is no "condition" object: not installed,
                        // no market launch, and both paid and free.
                        child.installCondition = "not";
                        child.useInstalledUrl = false;
                        child.paidCondition = "both";

                        SuffixedJsonReader conditionObj = event.optJsonObject("condition");
                        if (conditionObj != null) {
                            child.schemeUrl = conditionObj.getStringOrDefault("check_scheme", null);
                            child.installCondition = conditionObj.getStringOrDefault("installed", "not");
                            child.useInstalledUrl = conditionObj.getBooleanOrDefault("run_installed_app", false);
                            child.paidCondition = conditionObj.getStringOrDefault("paid", "both");
                        }

                        SuffixedJsonReader dialogObj = event.getJsonObject("dialog");
                        String type = dialogObj.getString("type");

                        child.view = new DialogInfo(this);

                        if (type.compareToIgnoreCase("image") == 0) {
                            child.view.type = DialogType.Image;
                            SuffixedJsonReader imageObj = dialogObj.getJsonObject("image");
                            child.view.localPath = checkedLocalPath(imageObj.getString("localpath"));
                            child.view.checksum = imageObj.getString("checksum");
                            child.view.imageUrl = imageObj.getString("url");

                            // ok_rect is optional, but close_rect is required, so an image event
                            // can always be closed.
                            JSONArray okRect = dialogObj.optJsonArray("ok_rect");
                            JSONArray closeRect = dialogObj.getJsonArray("close_rect");

                            if (okRect != null) {
                                // The JSON holds [x, y, width, height], while Rect takes left,
                                // top, right, bottom. For example, [10,20,100,50] becomes
                                // Rect(10,20,110,70).
                                child.view.okRect = new Rect(
                                        okRect.getInt(0), okRect.getInt(1),
                                        okRect.getInt(0) + okRect.getInt(2),
                                        okRect.getInt(1) + okRect.getInt(3)
                                );
                            }

                            child.view.closeRect = new Rect(
                                    closeRect.getInt(0), closeRect.getInt(1),
                                    closeRect.getInt(0) + closeRect.getInt(2),
                                    closeRect.getInt(1) + closeRect.getInt(3)
                            );
                        }
                        else {
                            child.view.type = DialogType.Alert;

                            child.view.title = dialogObj.getString("title");
                            child.view.message = dialogObj.getString("message");
                            child.view.okButtonText = dialogObj.getStringOrDefault("ok_btn", "");
                            child.view.closeButtonText = dialogObj.getString("close_btn");
                        }


                        SuffixedJsonReader exposeObj = event.getJsonObject("expose");
                        String exposeType = exposeObj.getString("type");
                        // If the type is not one of these three, cycle is left at its default.
                        if (exposeType.compareToIgnoreCase("period") == 0) {
                            child.cycle = ShowFrequency.Period;
                        }
                        else if (exposeType.compareToIgnoreCase("times") == 0) {
                            child.cycle = ShowFrequency.Times;
                        }
                        else if (exposeType.compareToIgnoreCase("until_ok") == 0) {
                            child.cycle = ShowFrequency.UntilOk;
                        }

                        child.maxCount = exposeObj.getInt("value");

                        children.add(child);
                    }
                }

                result.children = children;
            }
        }
        catch (JSONException e) {
            result = null;
        }

        return result;
    }

    /**
     * 내부 저장소 기준의 로컬 경로가 상위 폴더로 벗어나지 않는지 확인한다.
     * @param path	로컬 경로
     * @return	확인된 경로
     */
    private static String checkedLocalPath(String path) throws JSONException {
        if (path == null) {
            return null;
        }
        for (String part : path.split("[/\\\\]")) {
            if (part.equals("..")) {
                throw new JSONException("invalid localpath: " + path);
            }
        }
        return path;
    }

    /**
     * Progress Bar 에 다운로드 진행상태에 대한 Update 된 값을 반영해준다
     * @param current	다운로드한 파일의 index
     * @param total	다운로드 할 파일의 전체 수
     */
    void updateProgress(int current, int total) {
        // Only the bar style shows counts; other styles leave the dialog unchanged.
        if (progressDialog != null && progressType == ProgressStyle.ProgressBarType) {
            progressDialog.setMessage(application.getString(StringResIds.sspatcher_patcher_updating_now));
            progressDialog.setMax(total);
            progressDialog.setProgress(current);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    /**
     * 최초 실행 시간을 읽어오거나 없으면 저장한다.
     */
    private void loadFirstLaunchTime() {
        SharedPreferences prefs = getPreferences();
        // The first launch time is recorded once and kept. If the older skip flag exists, it is
        // backdated by one day (86400000 ms).
        if (!prefs.contains("info_first_launched_time_millis")) {
            firstLaunchMillis = System.currentTimeMillis();
            if (prefs.contains("flag_skipped_first_check_event")) {
                firstLaunchMillis -= 86400000L;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("info_first_launched_time_millis", firstLaunchMillis);
            editor.commit();
        }
        else {
            firstLaunchMillis = prefs.getLong("info_first_launched_time_millis", System.currentTimeMillis());
        }
    }

    /**
     * sspatcher 용 SharedPreferences 를 리턴한다.
     * @return	Preferences 객체
     */
    private SharedPreferences getPreferences() {
        return application.getSharedPreferences("sspatcher", Context.MODE_PRIVATE);
    }

    /**
     * Alert 타입 이벤트의 다이얼로그를 생성한다.
     * @param info	이벤트 정보
     * @return	생성된 다이얼로그
     */
    public Dialog createNoticeDialog(PatchRule info) {
        String uri = info.targetUrl;

        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setMessage(info.view.message);
        ad.setTitle(info.view.title);

        if (!TextUtils.isEmpty(info.view.okButtonText)) {
            ad.setPositiveButton(info.view.okButtonText, new LinkClickListener(this, info, uri));
        }

        if (!TextUtils.isEmpty(info.view.closeButtonText)) {
            ad.setNegativeButton(info.view.closeButtonText, new CloseClickListener(this, info));
        }
        ad.setOnCancelListener(new DialogCancelListener(this, info));

        return ad.create();
    }

    /**
     * data 가 null 이면 로컬에 저장된 리스트 파일을 읽어 문자열로 리턴한다.
     * @param data 문자열로 변환할 데이터
     */
    public String readVersionFile(byte[] data) {
        // Passing null reads the local list file named by versionInfo.linkUrl, so versionInfo must
        // already be set.
        return data != null ? new String(data) : FileUtils.readString(FileUtils.getInternalFile(versionInfo.linkUrl));
    }


    /**
     * 패치 작업을 수행할 Activity 를 설정
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * 패치 작업을 수행하기 위해 안드로이드의 Activity Application 을 설정한다
     * @param application 안드로이드 Activity Application
     */
    public void setApplication(Application application) {
        this.application = application;
        // Also creates the event database, so this must be called before init, start or
        // openDatabase.
        AppContextHolder.setAppContext(this.application);
        database = new EventDatabaseHelper(this.application);
    }

    /**
     * 표시중인 이미지 Popup 레이아웃을 제거한다.
     * @param layout	Popup 이 추가된 레이아웃
     */
    public void dismissPopup(RelativeLayout layout) {
        if (popupLayout != null) {
            // The tag holds the view that had focus before the popup opened, and focus is handed
            // back to it here.
            Object tag = popupLayout.getTag();
            if (tag != null && tag instanceof View) {
                try {
                    ((View)tag).requestFocus();
                }
                catch (Throwable t) {
                    Log.e("sspatcher", "", t);
                }
            }
            popupLayout.setVisibility(View.GONE);
            popupLayout.removeAllViews();
            layout.removeView(popupLayout);
        }
        // Cleared even when no popup was shown, so the next showPopup always starts fresh.
        popupLayout = null;
        if (popupRemover != null) {
            popupRemover.onResult(true);
            popupRemover = null;
        }
    }

    /**
     * 패치 작업을 수행할 때와 패치 이미지를 노출할 때 다이얼로그를 사용하는 여부를 설정한다.
     * @param flag
     */
    public void setDialogEnabled(Boolean flag) {
        dialogEnabled = flag;
    }

    /**
     * 패치 작업을 수행하기전에 필요한 패치 기본 정보를 셋팅해준다.
     * @param url           패치할 대상의 서버주소
     * @param cmsId         패치와 관련된 cmsId
     * @param marketId      마켓 ID
     */
    public void init(String url, String cmsId, String marketId) {
        init(url, cmsId, marketId, null);
    }

    /**
     * 패치 작업을 수행하기전에 패치 관련 정보를 셋팅해준다.
     * @param serverUrl          패치할 대상의 서버주소
     * @param cmsId         패치와 관련된 cmsId
     * @param marketId      마켓 ID
     * @param marketUrl     마켓 주소
     */
    public void init(String serverUrl, String cmsId, String marketId, String marketUrl) {
        DebugLog.logDebug("sspatcher", String.format("CMSID:%s", cmsId));

        this.cmsId = cmsId;
        this.marketId = marketId;

        // This uses application, so setApplication must be called before init.
        WebLogManager.getInstance().init(application, this.cmsId, this.marketId, marketUrl);
        String currentVersion = "0.0";

        try {
            String pkg = application.getPackageName();
            PackageInfo pi = application.getPackageManager().getPackageInfo(pkg, 0);
            currentVersion = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            DebugLog.logError("sspatcher", e.getMessage());
        }

		// TODO 이부분에서 versionName 을 통하여 1.3.0 이라고 넣어놓더라도 version 은 1.30 이 되는 것 같습니다.
        try {
            this.currentVersion = Double.valueOf(currentVersion);
        }
        catch (NumberFormatException e) {
            this.currentVersion = 0;
        }


        if (this.currentVersion == 0) {
            try {
                currentVersion = currentVersion.replace(",", ".");

                int firstDot = currentVersion.indexOf(".");
                int lastDot = currentVersion.lastIndexOf(".");

                if (firstDot > 0 && lastDot > 0 && firstDot != lastDot) {
                    String pre = currentVersion.substring(0, firstDot);
                    String post = currentVersion.substring(firstDot);
                    post = post.replace(".", "");
                    this.currentVersion = Double.valueOf(pre + "." + post);
                }
            }
            catch (Exception ex) {
            }
        }

        String fmt = WebLogManager.getInstance().resolveVariant("unknown");

        // 패치 소스를 얻어오기 위한 주소 조합 방법
        this.url = String.format("%s/%s_%s", serverUrl, cmsId, fmt);
    }


    /**
     * 패치중 이벤트 상태에 대한 콜백을 등록한다.
     * @param listener	이벤트 상태 콜백
     */
    public void setEventListener(EntryFilter listener) {
        eventListener = listener;
    }


    /**
     * 패치중 이벤트 상태에 대한 콜백을 등록한다.
     * @param l
     */
    public void setStatusListener(PairMatcher l) {
        statusListener = l;
    }


    /**
     * 패치 다운로드 중 리스너를 셋팅해준다
     * @param l
     */
    public void setProgressListener(ProgressListener l) {
        progressListener = l;
    }

    /**
     * 패치 리스너를 셋팅한다.
     * @param l
     */
    public void setClickListener(ResultListener l) {
        clickListener = l;
    }

    public void setPopupRemover(ResultListener l) {
        popupRemover = l;
    }

    /**
     * 패치 작업중에 에러가 발생하였을 때 콜백을 등록한다.
     * @param l	에러가 발생한 뒤 패치 작업의 완료를 알리는 콜백
     */
    public void setFailureListener(CompletionListener l) {
        failureListener = l;
    }

    /**
     * 패치 작업 시작 시점
     * @param l	패치 작업의 시작시점에 대한 콜백
     */
    public void setBeginListener(DismissListener l) {
        beginListener = l;
    }

    /**
     * 패치 작업의 현재 상태를 변경한다.
     * @param newState
     */
    public void changeState(PatchState newState) {
        switch (newState) {
            case StateBegin:
                handler.post(new ShowProgressRunnable(this));
                break;
            case StateCheckAirplainMode:
                handler.post(new StartNetworkCheckTask(this));
                break;
            case StateCheckNetwork:
                handler.post(new NetworkCheckTask(this));
                break;
            case StateDownloadVersion:
                handler.post(new DownloadVersionTask(this));
                break;
            case StateDownloadList:
                handler.post(new DownloadListTask(this));
                break;
            case StateDiffList:
                handler.post(new ListReadyRunnable(this));
                break;
            case StateCheckFileAndDownload:
                handler.post(new DownloadStartRunnable(this));
                break;
            case StateEnd:
                handler.post(new InitRunnable(this));
                break;
        }
        state = newState;
    }

    /**
     * 패치 업데이트 활성화 여부를 설정한다.
     * @param flag
     */
    public void setUpdateCheckEnabled(boolean flag) {
        updateCheckEnabled = flag;
    }

    /**
     * 조건에 맞는 이벤트 Popup 을 보여준다
     * @param parent	Popup 을 추가할 레이아웃
     * @param forced	Popup 의 조건을 체크하지 않고 강제로 보여줄지 여부
     */
    public boolean showPopup(RelativeLayout parent, boolean forced) {
        if (versionInfo == null) {
            return false;
        }

        if (versionInfo.children == null) {
            return false;
        }

        SharedPreferences prefs = getPreferences();
        // Any existing popup is removed first, so at most one popup is shown at a time.
        dismissPopup(parent);

        long nowMillis = System.currentTimeMillis();

        // Only the first displayable event is shown per call. Its display counter is advanced only
        // after it is actually shown.
        for (PatchRule info: versionInfo.children) {

            if (!info.isDisplayable(nowMillis, forced))
                continue;

            if (info.view.type == DialogType.Alert) {
                Dialog dialog = createNoticeDialog(info);
                dialog.show();
                info.refreshCycleValue();
                return true;
            }
            else {
                ImagePopupView popup = createImageView(info);

                // If the image file is missing or unreadable, the loop moves on to the next event.
                if (popup != null) {
                    if (info.view.okRect != null) {
                         popup.addClickArea(new Rect(info.view.okRect), new OpenUrlClickListener(this, info, parent, info.targetUrl));
                    }

                    if (info.view.closeRect != null) {
                        popup.addClickArea(new Rect(info.view.closeRect), new LayoutClickListener(this, info, parent));
                    }

                    View enter = activity.getCurrentFocus();

                    popupLayout = new RelativeLayout(activity);
                    popupLayout.setBackgroundColor(Color.argb(175, 0, 0, 0));

                    RelativeLayout.LayoutParams sz = (RelativeLayout.LayoutParams)popup.getLayoutParams();
                    sz.addRule(RelativeLayout.CENTER_IN_PARENT);
                    popupLayout.addView(popup, sz);

                    // A full-screen translucent layer. Its no-op click listener stops touches from
                    // reaching the views underneath, and the key listener handles Back.
                    parent.addView(popupLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

                    popupLayout.setFocusableInTouchMode(true);
                    popupLayout.setFocusable(true);
                    popupLayout.requestFocus();
                    popupLayout.setTag(enter);
                    popupLayout.setOnClickListener(new NoOpClickListener(this));
                    popupLayout.setOnKeyListener(new BackKeyListener(this, info, parent));

                    info.refreshCycleValue();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Popup 의 이미지 뷰를 생성해준다.
     * @param info	이미지 타입 이벤트 정보
     * @return	이미지 파일이 없거나 읽지 못하면 null
     */
    public ImagePopupView createImageView(PatchRule info) {
        File file = FileUtils.getInternalFile(info.view.localPath);

        ImagePopupView view = null;

        if (file.exists()) {
            Bitmap bmp = null;

            try {
                bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            catch (Throwable ex) {
                DebugLog.logError("sspatcher", "", ex);
                return null;
            }
            if (bmp == null) {
                return null;
            }

            view = new ImagePopupView(activity, bmp);
        }
        return view;
    }

    /**
     * 패치 본 데이터 정보 객체를 리턴해준다.
     */
    public final StatusInfo getLocalPatchData() {
        return localPatchData;
    }

    /**
     * 패치 시 디버그 모드를 설정한다.
     * @param flag
     */
    public void setDebugMode(boolean flag) {
        this.debugMode = flag;
    }

    /**
     * 패치실행시 Patcher version check 를 통해서 업데이트 팝업을 띄운다
     */
    public boolean checkUpdate(Activity activity) {
        if (versionInfo == null) {
            return true;
        }

        String currentVersion = "0.0";
        try {
            String pkg = application.getPackageName();
            PackageInfo pi = application.getPackageManager().getPackageInfo(pkg, 0);
            currentVersion = pi.versionName;
        }
        catch (Exception e) {
        }

        // versionName 이 1.3.0 처럼 숫자로 바로 변환되지 않으면 init 에서 변환한 값을 사용한다
        double localVersion;
        try {
            localVersion = Double.valueOf(currentVersion);
        }
        catch (NumberFormatException e) {
            localVersion = this.currentVersion;
        }

        // Versions are compared in thousandths and truncated. For example, 1.234 becomes 1234, so
        // differences below 0.001 are ignored.
        int verIntLocal = (int)(localVersion * 1000);
        int verIntWeb = (int)(versionInfo.ratio * 1000);

        // Forced update, or a pending list with no local data: the dialog has no cancel button,
        // and dismissing it goes through ActivityDismissListener. Returns false to signal
        // blocking.
        if (verIntLocal < verIntWeb && (versionInfo.visible || !TextUtils.isEmpty(versionInfo.body) && localPatchData == null)) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

            dialog.setTitle(StringResIds.sspatcher_notice_dlg_title)
                    .setMessage(versionInfo.tag)
                    .setPositiveButton(StringResIds.sspatcher_dlg_update, new UpdateOkClickListener(this))
                    .setCancelable(true)
                    .setOnCancelListener(new UpdateCancelListener(this));

            AlertDialog dlg = dialog.create();
            dlg.setOnDismissListener(new ActivityDismissListener(this, activity));
            dlg.show();
            updateDialogShown = true;
            return false;
        }
        else if (verIntLocal < verIntWeb && !versionInfo.visible) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

            dialog.setTitle(StringResIds.sspatcher_notice_dlg_title)
                    .setMessage(versionInfo.tag)
                    .setPositiveButton(StringResIds.sspatcher_dlg_update, new ConfirmClickListener(this))
                    .setNegativeButton(StringResIds.sspatcher_dlg_cancel, new UpdateCancelClickListener(this))
                    .setCancelable(true);

            dialog.show();
            updateDialogShown = false;
        }

        if (!TextUtils.isEmpty(versionInfo.title)) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

            dialog.setTitle(StringResIds.sspatcher_notice_dlg_title)
                    .setMessage(versionInfo.title)
                    .setPositiveButton(StringResIds.sspatcher_dlg_confirm, new EmptyClickListener(this));

            dialog.show();
            updateDialogShown = true;
        }

        return true;
    }

    /**
     * Popup 이미지를 보여준다.
     * @param parent	Popup 을 추가할 레이아웃
     */
    public boolean showPopupIfAny(RelativeLayout parent) {
        return showPopup(parent, false);
    }

    /**
     * Sql Database 를 읽어들인다.
     * @param readonly 읽기전용 여부
     * @return SqLiteDatabase 객체
     */
    SQLiteDatabase openDatabase(boolean readonly) {
        return readonly ? database.getReadableDatabase() : database.getWritableDatabase();
    }

    /**
     * 패치된 버전 데이터를 리턴해준다.
     */
    public final PatchData getVersionInfo() {
        return versionInfo;
    }

    /**
     * 패치시 활성화된 Activity 를 종료시켜준다
     * @param context
     */
    public void exitApp(Context context) {
        if (activity != null) {
            activity.moveTaskToBack(true);
            activity.finish();
            activity = null;
        }

        // Kills the whole process, not just the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 패치시 현재 Network 상태를 리턴해준다
     */
    public NetworkCondition getCurrentNetworkType() {
        return networkTypeOf(application);
    }


    /**
     * 패치 동작의 blocking 모드 여부를 설정한다.
     * @param blocking
     */
    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }


    /**
     * 네트워크 연결 여부를 리턴한다.
     */
    public boolean hasNetwork() {
        return isNetworkConnected(application);
    }

    /**
     * 이미지 타입 이벤트의 이미지를 다운로드 대상에 추가하고 파일 체크 및 다운로드 상태로 넘어간다.
     */
    public void downloadImages() {
        if (versionInfo.children != null) {
            for (PatchRule info: versionInfo.children) {
                // An image is queued only when url, path and checksum are all present. The state
                // advances even if nothing was queued.
                if (info.view.type == DialogType.Image && info.view.imageUrl != null && info.view.localPath != null && info.view.checksum != null) {
                    imageDownloader.addEntry(info.view.imageUrl, info.view.checksum, info.view.localPath, true);
                }
            }
        }
        changeState(PatchState.StateCheckFileAndDownload);
    }


    /**
     * 앱 업데이트시 마켓으로 이동시켜준다.
     */
    public void moveToAppStore() {

        boolean bLaunched = false;

        String packageName = application.getPackageName();
        // Codes 2 to 5 launch by package name and other codes by marketId. 0 means the store is
        // unknown.
        int id = MarketLauncher.detectStore(cmsId);

        switch (id) {
            case 0: {
                Log.e("sspatcher", "moveToAppStore findMarketFromCMSID return NONE");
                bLaunched = false;
                break;
            }

            case 2:
            case 3:
            case 4:
            case 5: {
                bLaunched = MarketLauncher.launchStore(application, id, packageName, true, false);
                break;
            }

            default: {
                bLaunched = MarketLauncher.launchStore(application, id, marketId, true, false);
                break;
            }
        }

        if (!bLaunched) {
            WebLogManager.getInstance().logEvent("patcher_error", "msg", "update_method_unsupported");
        }
    }


    /**
     * 패치 작업을 시작한다.
     */
    public void start() {
        if (application == null) {
            DebugLog.logDebug("sspatcher", "application not set");
            return;
        }

        if (url == null) {
            DebugLog.logDebug("sspatcher", "url not set");
            return;
        }

        updateDialogShown = false;
        // A new download list is made for each start, so entries from an earlier run are dropped.
        imageDownloader = new EntryList(this);

        startTimeMillis = System.currentTimeMillis();

        loadFirstLaunchTime();
        changeState(PatchState.StateBegin);
    }


    /**
     * 패치할 파일의 정보를 담고 있는 EntryList 객체를 얻어온다.
     * @return EntryList 객체
     */
    public EntryList getImageDownloader() {
        return imageDownloader;
    }


    /**
     * 최초 실행 시간 정보를 리턴한다.
     */
    long getFirstLaunchMillis() {
        return firstLaunchMillis;
    }


    /**
     * 패치의 blocking 동작 여부 상태 리턴
     */
    public boolean isBlocking() {
        return blocking;
    }
}
