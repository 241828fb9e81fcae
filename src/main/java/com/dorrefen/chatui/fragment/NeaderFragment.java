/*
 * Loads a list of AssetApply records from the server and shows it in the ListView inside a
 * pull-to-refresh view. Once the view exists, onViewCreated wires the refresh listener and calls
 * getAllApplyAssets. That method checks connectivity and posts the request. Its handler shows a
 * loading animation, parses the "returnedResult" field with Gson and binds a new adapter, or shows
 * an empty-state text when the server answers Constant.NO_DATA. Pulling to refresh starts
 * GetDataTask, which sleeps one second on a background thread and then calls onRefreshComplete.
 */
package com.dorrefen.chatui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrefen.applib.model.AssetApply;
import com.dorrefen.applib.utils.HttpUtils;
import com.dorrefen.applib.utils.JSONUtils;
import com.dorrefen.applib.utils.NetworkManager;
import com.dorrefen.chatui.Constant;
import com.dorrefen.chatui.R;
import com.dorrefen.chatui.adapter.NeaderFragmentAdapter;
import com.dorrefen.chatui.widget.view.PullToRefreshBase;
import com.dorrefen.chatui.widget.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint rule against a fragment constructor that takes arguments; the system
 * re-creates the fragment through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class NeaderFragment extends Fragment {

    private  ListView mListView;// 声明一个listView
    private PullToRefreshListView neader_pullrefresh;// 声明一下拉刷新
    /**
     * Replaced by getActivity() in onViewCreated, so the constructor argument only matters before
     * the view exists.
     */
    private Context context;
    private TextView tv_enpty;

    /**
     * Returned by GetDataTask as its result; onPostExecute does not read its contents.
     */
    private String[] mStrings = {"Abbaye de Belloc"};
    public NeaderFragment(Context context) {
        super();
        this.context = context;
    }
    /**
     * Used when the system re-creates the fragment; context stays null here until onViewCreated
     * sets it.
     */
    public NeaderFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A null root means the root layout's params are not resolved against container; the
        // fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_neader, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // NetworkManager, the Toast and the adapter built in onSuccess all take this context.
        context = getActivity();
        // 初始化listView
        tv_enpty = (TextView) getView().findViewById(R.id.tv_enpty);
        neader_pullrefresh = (PullToRefreshListView) getView().findViewById(R.id.neader_pullrefresh);
        // This inner ListView, not the pull view itself, is the one that receives the adapter in
        // onSuccess.
        mListView = neader_pullrefresh.getRefreshableView();
        neader_pullrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {


            @Override
            public void onRefresh() {

                // A new task is needed on each pull, because an AsyncTask instance can only be
                // executed once.
                new GetDataTask(
                        neader_pullrefresh.getRefreshType()
                ).execute();
            }
        });

        // 加载资产申请列表
        getAllApplyAssets();


    }
    /**
     * If there is no network, only a toast appears: no request is made and the loading view is
     * never shown. Otherwise the post is sent with no parameters, and the views are updated later
     * from the handler's callbacks.
     */
    private void getAllApplyAssets() {
        NetworkManager mNetworkManager = new NetworkManager(
                context);
        if (!mNetworkManager.isNetworkConnected()) {
            Toast.makeText(context, "网络未连接,请连接网络！",
                    Toast.LENGTH_LONG).show();
        } else {
            HttpUtils.post(NetworkManager.Activity_GET_All_APPLYASSETS, null,
                    new AsyncHttpResponseHandler() {

                        private String TAG = "flow-------------------------------->";
                        List<AssetApply> neaderList;
                        NeaderFragmentAdapter neaderFragmentAdapter;
                        // These initializers run when the handler is built inside
                        // getAllApplyAssets, so getView() must already be non-null at that
                        // point.
                        final View loadingVew = getView().findViewById(
                                R.id.ll_loading_staus);
                        // The cast at the start of onStart needs this view's background to be an
                        // AnimationDrawable, or it throws ClassCastException.
                        final ImageView fireImg = (ImageView) loadingVew
                                .findViewById(R.id.customFrameLoadImg);

                        @Override
                        public void onStart() {
                            super.onStart();
                            // 显示动画
                            fireImg.setVisibility(View.VISIBLE);
                            AnimationDrawable animDrawable = (AnimationDrawable) fireImg
                                    .getBackground();
                            animDrawable.start();
                            // The container is made visible after the animation starts; both are
                            // hidden again in onFailure and onSuccess.
                            loadingVew.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // 隐藏动画
                            loadingVew.setVisibility(View.GONE);
                            fireImg.setVisibility(View.GONE);
                            loadingVew.setVisibility(View.GONE);
                            fireImg.setVisibility(View.GONE);
                            Log.d(TAG, "data ==>>" + statusCode);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] returnedData) {
                            // 隐藏动画
                            loadingVew.setVisibility(View.GONE);
                            fireImg.setVisibility(View.GONE);
                            loadingVew.setVisibility(View.GONE);
                            fireImg.setVisibility(View.GONE);
                            // Decodes the body with the platform default charset.
                            String json = new String(returnedData);

                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(json);
                                // getString throws JSONException if the key is missing; the catch
                                // below then leaves the list as it was, with the loading view
                                // already hidden.
                                String data = jsonObject.getString("returnedResult");
                                Log.d(TAG, "data ==>>" + data);
                                // A result equal to NO_DATA hides the whole pull view and shows
                                // tv_enpty; any other string is parsed as a JSON array.
                                if(! data.equals(Constant.NO_DATA)){

                                    // The anonymous TypeToken keeps the generic type
                                    // List<AssetApply>, which a plain class literal would lose.
                                    neaderList = JSONUtils.fromJson(data.toString(),
                                            new TypeToken<List<AssetApply>>() {
                                            }.getType());
                                    // Each success builds a fresh adapter over the new list rather
                                    // than updating the previous one.
                                    neaderFragmentAdapter = new NeaderFragmentAdapter(context,neaderList);

                                    mListView.setAdapter(neaderFragmentAdapter);
                                    neaderFragmentAdapter.notifyDataSetChanged();
                                }else{
                                    // Nothing in this class makes the pull view visible again
                                    // after this.
                                    neader_pullrefresh.setVisibility(View.GONE);
                                    tv_enpty.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {

                            }
                        }
                    });
        }
    }

    private class GetDataTask extends
            AsyncTask<Void, Void, String[]> {

        /**
         * Holds the refresh type read from the pull view when the task is created.
         */
        int pullState;

        public GetDataTask(int pullType) {
            pullState = pullType;

        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // Runs on the background thread; an interrupt ends the wait early and the result
                // is still returned.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return mStrings;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // Call onRefreshComplete when the list has been refreshed.
            neader_pullrefresh.onRefreshComplete();

            // onPostExecute runs on the main thread, which is where the pull view's
            // onRefreshComplete is called above.
            super.onPostExecute(result);
        }
    }
}
