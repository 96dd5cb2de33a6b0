/*
 * Loads the Marathi video list as JSON over Volley and shows it in a two-column grid. onCreateView
 * shows a progress dialog, inflates fragment_lay and calls loadVideos. The request's success
 * callback turns each reply entry into a VideoItem and hands the list to a new VideoAdapter. On
 * failure the dialog closes and the Volley message is toasted if the fragment still has a context.
 * The JSON URL is fixed when the fragment object is created.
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarathiVideoFragment extends Fragment {
    RecyclerView recyclerView;
    List<VideoItem> videoList;
    VideoAdapter adapter;
    ProgressDialog progressDialog;


    /**
     * Built once at construction from the stored baseUrl, or from the default host when none is
     * stored. The path is already percent-encoded, so spaces appear as %20.
     */
    private String videoUrl = com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2.getInstance().getString("baseUrl", "http://www.videofeed.example") + "/app/Video%20Category/Marathi%20Video/Marathi%20FullScreen%20Video.json";

    private void loadVideos()  {



        // Sends a POST to the JSON file and receives the body as a string.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, videoUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String  response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        try {
                            // Expects an object whose "array" member lists items with the string
                            // fields Name, Video and Image. For example,
                            // {"array":[{"Name":"a","Video":"v","Image":"i"}]} yields one
                            // VideoItem. A missing key or bad JSON goes to the catch below and
                            // leaves the grid empty.
                            JSONObject obj = new JSONObject(response);
                            videoList = new ArrayList<>();
                            JSONArray dataArray = obj.getJSONArray("array");

                            for (int i = 0; i < dataArray.length(); i++) {

                                VideoItem videoModel = new VideoItem();
                                JSONObject dataobj = dataArray.getJSONObject(i);

                                videoModel.setName(dataobj.getString("Name"));
                                videoModel.setVideo(dataobj.getString("Video"));
                                videoModel.setImage(dataobj.getString("Image"));

                                videoList.add(videoModel);

                            }

                            // Two spans stacked vertically. Each successful reply replaces both
                            // the layout manager and the adapter.
                            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                            ((GridLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);
                            adapter = new VideoAdapter(videoList, getContext());
                            recyclerView.setAdapter(adapter);


                        } catch (JSONException e) {
                            // The dialog is already dismissed here, so a malformed reply ends with
                            // no items and no message.
                            e.printStackTrace();
                        }

                    }



                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Once the user has left, the fragment is detached and has no context for
                        // the message.
                        if (getContext() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


        // getContext needs an attached fragment, which holds when this is called from
        // onCreateView. Each call makes its own request queue.
        com.android.volley.toolbox.Volley.newRequestQueue(getContext()).add(stringRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)  {
        // Shown before the request is queued, and an outside touch can't dismiss it. The success
        // callback closes it, and so does the error callback.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();
        View view = inflater.inflate(R.layout.fragment_lay, container , false);
        recyclerView = view.findViewById(R.id.recylerview);
        loadVideos();
        return view;
    }
}
