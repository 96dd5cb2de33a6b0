/*
 * Fragment that fetches a JSON list of videos and shows it in a two-column grid. onCreateView
 * shows a modal progress dialog, inflates the layout, finds the RecyclerView and then calls
 * loadVideos, which queues a Volley request. On success the response's array is parsed into
 * VideoItem objects, and a new grid layout manager and VideoAdapter are installed. On failure the
 * error message is shown as a toast. The dialog is dismissed in both callbacks, and recyclerView
 * must be set before the request is made.
 */
package com.torvavel.task.fullscreen.work.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment {

    List<VideoItem> videoList;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * The URL is built once, when the fragment object is created, from the baseUrl preference or
     * the given fallback. Later changes to baseUrl do not reach an existing fragment.
     */
    String videoListUrl = com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2.getInstance().getString("baseUrl", "https://www.videos.example") + "/app/Video%20Category/Punjabi%20Video/Punjabi%20FullScreen%20Video.json";

    private void loadVideos() {
        // The list is requested by POST with no body.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, videoListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A missing array, or a missing Name, Video or Image key in any element, throws
                // here. That ends the parse before an adapter is set, so the grid stays empty.
                try {

                    JSONObject obj = new JSONObject(response);
                    // Each response builds a fresh list rather than adding to an earlier one.
                    videoList = new ArrayList<VideoItem>();
                    JSONArray dataArray = obj.getJSONArray("array");
                    for (int i = 0; i < dataArray.length(); i++) {
                        VideoItem videoItem = new VideoItem();
                        JSONObject dataobj = dataArray.getJSONObject(i);
                        videoItem.setName(dataobj.getString("Name"));
                        videoItem.setVideo(dataobj.getString("Video"));
                        videoItem.setImage(dataobj.getString("Image"));

                        videoList.add(videoItem);
                    }
                    // GridLayoutManager extends LinearLayoutManager, which is why it fits this
                    // type. Here it gives two columns scrolling vertically.
                    final LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new VideoAdapter(videoList, getContext());
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Once the user has left, the fragment is detached and has no context for the
                // message.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // A new request queue is created for each load, using the context that is attached while
        // onCreateView runs.
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The dialog is built on the activity because a dialog needs an activity window.
        progressDialog = new ProgressDialog(getActivity());
        // This only blocks outside touches. The dialog stays cancelable, so back can still close
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();
        View v = inflater.inflate(R.layout.fragment_lay, container, false);
        recyclerView = v.findViewById(R.id.recylerview);
        // This is called after recyclerView is assigned because the success callback uses it.
        loadVideos();
        return v;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
