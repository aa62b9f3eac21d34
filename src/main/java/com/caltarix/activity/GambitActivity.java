/*
 * Builds a post from typed text and up to nine picked images, then publishes it to a group. Picked
 * image paths collect in selectedImages, with an "add_image" sentinel kept at the end while fewer
 * than nine are held; the picker result, delete and item-click handlers all rely on that sentinel.
 * Publishing strips the sentinel and calls uploadImages, whose background loop starts one upload
 * thread per image. waitForUploadsThenPublish then polls the shared uploadedUrls list and
 * failedUploads counter every second until each image is counted. A topic picked in TopicActivity
 * comes back as an EventBus TOPIC event and is sent with the post.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.SelectedImageAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.BitmapUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.http.HttpClient;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.lib.widget.crypto.HashAlgorithm;
import com.caltarix.sdk.gzip.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GambitActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener, SelectedImageAdapter.OnDeleteListener, DataListener,BaseRecyclerAdapter.OnItemClickListener {

    private EditText editText;
    private LinearLayout articleLayout;
    private TextView topicView;
    private TextView titleView;
    private String topicName;
    private LinearLayout topicBackLayout;
    private ImageView emojiButton;
    private InputMethodManager inputMethodManager; //输入法管理器 控制输入法
    private LinearLayout contentLayout ; //内容部分的布局，按下时收起表情布局
    private String groupId;
    private String groupName;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private SelectedImageAdapter photoAdapter;
    /**
     * Picked local paths in display order, plus the "add_image" sentinel as the last entry while 1
     * to 8 paths are held; the adapter is given this same list.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Written by several upload threads and read by the polling Runnable on the main thread, hence
     * the synchronized wrapper; URLs are added in the order the responses arrive.
     */
    private List<String> uploadedUrls = Collections.synchronizedList(new ArrayList<String>()); //各上传线程同时添加
    /**
     * Each image ends up either as one entry in uploadedUrls or as one increment here, so the two
     * together reach selectedImages.size() once every image is done.
     */
    private final AtomicInteger failedUploads = new AtomicInteger(); //上传失败或无法解码的图片数
    private ArrayList<String> newSelectedPhotos = new ArrayList<>(); //本次挑选所选择的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gambit);

        // Registration lets onDataChanged receive the topic picked in TopicActivity; onDestroy
        // undoes it.
        EventBus.getInstance().register(EventType.TOPIC,this);
        groupId = getIntent().getStringExtra("group_id");
        groupName = getIntent().getStringExtra("group_name");
        editText = (EditText) findViewById(R.id.gambit_edit);
        titleView = (TextView) findViewById(R.id.titlebar_name);
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        articleLayout = (LinearLayout) findViewById(R.id.gabit_artical);
        topicView = (TextView) findViewById(R.id.topic);
        topicBackLayout = (LinearLayout) findViewById(R.id.topic_back);
        emojiButton = (ImageView) findViewById(R.id.gambit_biaoqing);
        // The emoji panel starts hidden; only the emoji button shows it again, and a touch on
        // contentLayout hides it.
        findViewById(R.id.act_fragment_emoji).setVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.content_LL);
        if (!TextUtils.isEmpty(groupName)){
            titleView.setText(groupName);
        }
        emojiButton.setOnClickListener(this);
        articleLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        topicView.setOnClickListener(this);
        topicBackLayout.setOnClickListener(this);
        contentLayout.setOnTouchListener(this);

        findViewById(R.id.gambit_iamgebtn).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.gambit_recycler);
        // Three columns of thumbnails; the sentinel entry takes one cell like a photo.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        // Passing this as the second argument makes onDelete receive the adapter's delete taps.
        photoAdapter = new SelectedImageAdapter(this, this);
        // The wrapper adapter takes item clicks and change notifications, while photoAdapter holds
        // the paths.
        adapter = new BaseRecyclerAdapter(photoAdapter);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    public EditText getEditText(){
        return editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press hides the panel, and returning false lets the touch reach the
        // views below.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            findViewById(R.id.act_fragment_emoji).setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topic_back:
                this.onBackPressed();
                break;
            case R.id.topic:
                Intent i = new Intent(this,TopicActivity.class);
                i.putExtra("group_id",groupId);
                startActivity(i);
                break;
            case R.id.gabit_artical:
                // Length is counted after trim, so leading and trailing spaces don't count toward
                // the 300-character limit or toward emptiness.
                if (editText.getText().toString().trim().length() > 300){
                    MessageUtils.showToast("",Toast.LENGTH_LONG);
                    break;
                }
                if (editText.getText().toString().trim().length() < 1){
                    MessageUtils.showToast("文章内容不能为空",Toast.LENGTH_LONG);
                    break;
                }
                // The publish button stays disabled until publishArticle's callbacks or the
                // upload-failure branch turn it back on, so a second tap can't start a parallel
                // publish.
                articleLayout.setClickable(false);
                if (selectedImages.size() > 0) {
                    // The sentinel must go before uploading, or it would be counted in
                    // selectedImages.size() and the poller's totals would never match.
                    selectedImages.remove("add_image");
                    uploadImages();
                }
                // This check runs after uploadImages has started, so it only catches a list that
                // held nothing but the sentinel; a text-only post then goes out with a null image
                // argument.
                if (selectedImages.size() == 0){
                    String content = editText.getText().toString().trim();
                    publishArticle(null,null,groupId,content,1);
                }
                else {
                    MessageUtils.showLoading(this,"发布中···",false);
                    // uploadImages has just cleared the counters, so the first poll, one second
                    // later, sees only this round's results.
                    waitForUploadsThenPublish();
                }
                break;
            case R.id.gambit_edit:
                if (editText.getText().toString().trim().equals("")){
                    editText.setHint("");
                }
                break;
            case R.id.gambit_biaoqing:
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                findViewById(R.id.act_fragment_emoji).setVisibility(View.VISIBLE);
                break;
            case R.id.gambit_iamgebtn:
                openPhotoPicker();
                break;
        }
    }

    /**
     * Rechecks every second by posting a new Runnable on the main-thread Handler until one of the
     * two final states is reached. Example: with 3 images, 2 URLs and 0 failures it waits again; 3
     * URLs publishes; 2 URLs and 1 failure shows the failure toast.
     */
    private void waitForUploadsThenPublish() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.v("-------","---------"+selectedImages.size()+"<所有图 -|||- 已上传>"+uploadedUrls.size());
                // The size > 0 guard means an empty list can't count as a success here.
                if(selectedImages.size()>0 && selectedImages.size() ==  uploadedUrls.size()) {
                    // The uploaded URLs go to the server as one JSON array string.
                    String image = new JSONArray(uploadedUrls).toString();  //图片集合的字符串化
                    String content = editText.getText().toString().trim();
                    publishArticle(image, null, groupId, content, 1);
                } else if (uploadedUrls.size() + failedUploads.get() == selectedImages.size()) {
                    MessageUtils.dismissLoading();
                    MessageUtils.showToast("上传失败", Toast.LENGTH_SHORT);
                    articleLayout.setClickable(true);
                } else {
                    waitForUploadsThenPublish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 233 is the request code that openPhotoPicker passes to PhotoPicker.
        if (resultCode == RESULT_OK && requestCode == 233 && data != null) {
            //newSelectedPhotos:  所选择的单张或者多张图片集合
            newSelectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            //selectedImages : 所有已经选择图片的集合
            if (selectedImages != null && selectedImages.size() != 0) {
                selectedImages.remove("add_image");
                selectedImages.addAll(newSelectedPhotos);
                if (selectedImages.size() > 0 && selectedImages.size() < 9) {
                    selectedImages.add("add_image");
                }
            } else if (selectedImages != null && selectedImages.size() == 0) {
                selectedImages.addAll(newSelectedPhotos);
                if (selectedImages.size() > 0 && selectedImages.size() < 9) {
                    selectedImages.add("add_image");
                }
            }
            // The adapter gets the list itself, so later changes to selectedImages show up after
            // the next notify call.
            photoAdapter.setPaths(selectedImages);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets both counters on the calling thread before the worker starts, so the poller can't see
     * counts left from an earlier attempt.
     */
    private void uploadImages() {
        uploadedUrls.clear();
        failedUploads.set(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectedImages.size(); i++) {
                    // A fresh timestamp and its MD5 digest make a separate authorization string
                    // for each image.
                    String startTime = String.valueOf(System.currentTimeMillis());
                    String authorization = "" + startTime + "&ptoken=" + HashAlgorithm.MD5.hash("" + startTime);

                    // The sentinel is skipped, but the one-second sleep below still runs for it.
                    if (!selectedImages.get(i).equals("add_image")) { //跳过“添加图片”
                        //JPEG --> Bitmap
                        // PNG  --> Bitmap
                        // GIF   --> gif
                        byte[] rawImage = BitmapUtils.readFileBytes(selectedImages.get(i));
                        // Bytes that Movie can decode are treated as a GIF and uploaded unchanged
                        // so the animation is kept.
                        if (Movie.decodeByteArray(rawImage, 0, rawImage.length) != null) { //判断是否是gif图片
                            // gif
                            uploadFile(new File(selectedImages.get(i)), authorization);
                        } else {
                            // Other formats are decoded at a sampled size and re-encoded as a
                            // temporary JPEG before upload.
                            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(selectedImages.get(i));
                            if (bitmap != null) {
                                File file = BitmapUtils.saveTempJpeg(bitmap);   //处理完的bitmap写入本地
                                uploadFile(file, authorization);
                            } else {
                                // An image that can't be decoded never starts an upload, so it is
                                // counted as failed here to keep the poller's total reachable.
                                failedUploads.incrementAndGet();
                            }
                        }
                    }
                    // Spaces out the start of each upload by one second; the uploads themselves
                    // run on their own threads and can overlap.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Sends one file as the "file" part of a multipart body on a new thread and records the result
     * in exactly one of the two shared counters.
     */
    private void uploadFile(File file, final String token) {
        final MultipartEntity entity = new MultipartEntity();
        FileBody fileBody = new FileBody(file);
        entity.addPart("file", fileBody);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient.UploadResponse response = HttpClient.upload(token,null, entity);
                boolean uploaded = false;
                // A null response, a non-zero code, unparsable JSON or a missing "data" field all
                // leave uploaded false.
                if (response != null) {
                    String jsonStr = StringUtils.decode(response.getBody());
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if(json.optInt("code")==0)
                        {
                            if(json.optString("data")!=null){
                                String imageUrl = json.optString("data");
                                if (!imageUrl.startsWith("http")) {
                                    imageUrl = "" + imageUrl;
                                }
                                Log.v("-------","" + imageUrl);
                                uploadedUrls.add(imageUrl);
                                uploaded = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Counting every failure path here keeps uploadedUrls.size() + failedUploads equal
                // to the number of images handled.
                if (!uploaded) {
                    failedUploads.incrementAndGet();
                }
            }
        }).start();
    }
    /**
     * Both the text-only and the image path end here; the loading dialog is dismissed before the
     * request, and topicName is null unless a TOPIC event has arrived.
     */
    private void publishArticle(String image,String type,String groupId,String content,int articleType){
        String access_token = PrefsUtils.getPrefs().getString("access_token_key",null);
        MessageUtils.dismissLoading();
        GameApi.publishArticle(image,type,groupId,content,articleType,access_token,topicName,"").execute(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                articleLayout.setClickable(true);
                // A non-zero code still re-enables the button but gives no other feedback in this
                // callback.
                if (response.getCode() == 0){
                    MessageUtils.showToast("",Toast.LENGTH_LONG);
                    // Other listeners on PUBLISH_ARTICAL_SUCCESS learn of the new post before this
                    // screen closes.
                    EventBus.getInstance().dispatch(EventType.PUBLISH_ARTICAL_SUCCESS,"success");
                    final Handler handler = new Handler();
                    // The short delay keeps the toast visible before finish closes the screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1000);
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                articleLayout.setClickable(true);
                AppUtils.handleErrorCode(GambitActivity.this, response.getCode(), response.getMessage());
            }
        });
    }

    @Override
    public void onDataChanged(EventType eventType, Object obj) {
        if (EventType.TOPIC.equals(eventType)){
            // The topic name is stored for the next publish and shown wrapped in # signs.
            topicName = (String) obj;
            topicView.setText("#"+topicName+"#");
        }
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter parent, RecyclerView.ViewHolder holder, int position) {
        // Any position but the last opens the preview at that photo; the last position opens the
        // picker.
        if (position != selectedImages.size() - 1)
            PhotoPreview.builder()
                    .setPhotos(selectedImages)
                    .setCurrentItem(position)
                    .start(this);
        else
            openPhotoPicker();
    }
    /**
     * Picker limit: 9 for an empty list; with the sentinel last it is 9 minus the photos held,
     * e.g. 4 photos + sentinel (size 5) gives 9 - 5 + 1 = 5. Without a sentinel, which means nine
     * photos, it stays 0.
     */
    private void openPhotoPicker(){
        //一次最多添加9张图片
        int maxCount = 0;
        if (selectedImages != null && selectedImages.size() == 0) {
            maxCount = 9;
        } else if (selectedImages != null && selectedImages.size() > 0) {
            if (selectedImages.get(selectedImages.size() - 1).equals("add_image")) {
                maxCount = 9 - selectedImages.size() + 1; //可选图片的数量
            }
        }
        PhotoPicker.builder()
                .setPhotoCount(maxCount)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, 233);
    }

    @Override
    public void onDelete(int position) {
        // The removal is signalled to the wrapper adapter before the entry leaves the list.
        adapter.notifyRemoved(position);
        selectedImages.remove(position);
        // With 1 to 8 entries left the sentinel is re-added if it isn't already last; otherwise
        // the list is cleared.
        if (selectedImages.size() > 0 && selectedImages.size() < 9) {
            if (!selectedImages.get(selectedImages.size() - 1).equals("add_image")) {
                selectedImages.add("add_image");
            }
        } else {
            selectedImages.clear();
        }
        photoAdapter.setPaths(selectedImages);
        // Rebinds every remaining position so the positions used by later clicks and deletes match
        // the list again.
        adapter.notifyRangeChanged(0, selectedImages.size());
    }
}
