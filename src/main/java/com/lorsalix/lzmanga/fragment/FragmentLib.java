/*
 * Fetches a JSON book library over HTTP, parses it into a Library and shows its books in a
 * vertical RecyclerView; tapping a book opens ComicTypeActivity with that book. onCreateView binds
 * recycleLib through ButterKnife, then onActivityCreated builds the adapter and starts the
 * request, so the adapter exists before any response arrives. The network callbacks run off the
 * main thread and hand results to the UI thread through the host activity. noItemClicked records
 * whether any book was tapped, and onDestroy reports to Analytics when none was while the fragment
 * was visible.
 */
package com.lorsalix.lzmanga.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.ComicTypeActivity;
import com.lorsalix.lzmanga.adapter.BaseRecycleViewAdapter;
import com.lorsalix.lzmanga.adapter.LibFragmentAdapter;
import com.lorsalix.lzmanga.entity.Library;
import com.lorsalix.lzmanga.utils.Analytics;
import com.lorsalix.lzmanga.utils.CommonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lists the books of the library fetched as JSON. getLayoutId supplies the layout id
 * R.layout.fragment_lib and onCreateView binds recycleLib.
 */
public class FragmentLib extends BaseLazyFragment {

    /**
     * Not bound by ButterKnife: initRecycler looks it up in the host activity's layout, so unbind
     * leaves it set.
     */
    LinearLayout loadingView;
    @BindView(R.id.recycle_lib)
    RecyclerView recycleLib;
    /**
     * Set in onCreateView and released in onDestroyView; its unbind nulls recycleLib.
     */
    Unbinder unbinder;
    /**
     * Starts true and is cleared on the first book tap; onDestroy reads it to decide whether to
     * send the no-event analytics.
     */
    public boolean noItemClicked = true;

    private LibFragmentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        assert parentView != null;
        // Fills recycleLib from the inflated view; recycleLib is null before this runs and after
        // onDestroyView.
        unbinder = ButterKnife.bind(this, parentView);
        return parentView;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // initRecycler must come first: it creates adapter and shows the loading view, both of
        // which the response callback uses.
        initRecycler();
        loadLibrary();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Analytics.track(getActivity(), "Fragment_lib_show");
            Analytics.track(getActivity(), "FragmentLib");
        }
    }

    private void loadLibrary() {
        Request request = new Request.Builder().url("http://library.example/BookLib/booklib.json").build();
        Call call = AppMain.getCacheHttpClient().newCall(request);
        // The call is enqueued, so onFailure and onResponse run on an OkHttp worker thread, not
        // the main thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // keeps retrying until the library loads
                loadLibrary();

                // The hiding and toast happen only while the loading view is still visible, so
                // once a posted runnable has hidden it, later failed retries stay silent.
                // getActivity is null once the fragment is detached, and the UI update is skipped
                // then.
                if (loadingView!=null && loadingView.getVisibility()== View.VISIBLE && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(loadingView.getVisibility()==View.VISIBLE){
                                loadingView.setVisibility(View.GONE);
                            }
                            if (!CommonUtils.isNetworkAvailable(AppMain.getInstance())) {
                                CommonUtils.showToast(AppMain.getInstance(), AppMain.getInstance().getResources().getString(R.string.noNetWork));
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so the successful path needs no
                    // explicit close.
                    String str = response.body().string();
                    // Parsing happens on the worker thread; only the adapter update is posted to
                    // the main thread.
                    final Library library = JSON.parseObject(str, Library.class);

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // RecyclerView adapters must be changed on the main thread, hence
                                // runOnUiThread.
                                adapter.setItems(library.getBooks());

                                if (loadingView != null)
                                    loadingView.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    // Releases the connection for a non-2xx response; no retry is made on this
                    // path and the loading view stays as it is.
                    response.close();
                }
            }
        });
    }

    private void initRecycler() {
        loadingView = (LinearLayout) getActivity().findViewById(R.id.linear_pb_loading);
        loadingView.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new LibFragmentAdapter(getContext());

        recycleLib.setLayoutManager(manager);
        recycleLib.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the first tap changes the flag; later taps leave it false.
                if(noItemClicked){
                    noItemClicked = false;
                }
                Library.BooksBean bean = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ComicTypeActivity.class);
                // BooksBean must be a type Intent.putExtra accepts, such as Serializable or
                // Parcelable, for this call to compile.
                intent.putExtra("library", bean);
                startActivity(intent);
                CommonUtils.recordLibraryOpen(getActivity(),bean.getName());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lib;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Sends the no-event analytics only if no book was tapped and the fragment is currently
        // marked visible to the user.
        if(noItemClicked && getUserVisibleHint()){
            Analytics.track(getActivity(), "Fragment_lib_noEvent");
        }
        super.onDestroy();

    }
}
