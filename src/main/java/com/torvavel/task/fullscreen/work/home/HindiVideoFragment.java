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

/**
 * Two-column grid of Hindi-category videos, fetched as JSON each time the view is created.
 */
public class HindiVideoFragment extends Fragment {
    RecyclerView recyclerView;
    List<VideoItem> videoList;
    VideoAdapter adapter;
    ProgressDialog progressDialog;


    private String videoUrl = "http://www.videofeed.example/app/Video%20Category/Hindi%20Video/Hindi%20FullScreen%20Video.json";

    private void loadVideos()  {



        d.b.a.v.l stringRequest = new d.b.a.v.l(1, videoUrl,
                new d.b.a.o.b_2<String>() {
                    @Override
                    public void a(String  response) {
                        // The dialog closes before parsing starts, so it also closes when the JSON
                        // is malformed.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject obj = new JSONObject(response);
                            // A fresh list per response, so a repeated load replaces the items
                            // instead of appending to them.
                            videoList = new ArrayList<>();
                            // Expects a top-level object with key "array". A missing key or field
                            // throws JSONException, which is logged, and the grid gets no adapter.
                            JSONArray dataArray = obj.getJSONArray("array");

                            for (int i = 0; i < dataArray.length(); i++) {

                                VideoItem videoModel = new VideoItem();
                                JSONObject dataobj = dataArray.getJSONObject(i);

                                videoModel.setImage(dataobj.getString("Name"));
                                videoModel.setVideo(dataobj.getString("Video"));
                                videoModel.setName(dataobj.getString("Image"));

                                videoList.add(videoModel);

                            }

                            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(k(), 2);
                            ((GridLayoutManager) layoutManager).k(1);
                            recyclerView.setLayoutManager(layoutManager);
                            // Built only after the loop, so the adapter receives the complete
                            // list.
                            adapter = new VideoAdapter(videoList, k());
                            recyclerView.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }



                },
                new d.b.a.o.a_2() {
                    @Override
                    public void a(d.b.a.t error) {
                        Toast.makeText(k(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


        d.b.a.v.m.a(k()).a(stringRequest);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)  {
        // Shown before the request is queued, and an outside touch can't dismiss it. The success
        // callback closes it.
        progressDialog = new ProgressDialog(d());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();
        View view = inflater.inflate(R.layout.fragment_lay, container , false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerview);
        // Runs after recyclerView is bound, because the response handler sets that view's layout
        // manager and adapter.
        loadVideos();
        return view;
    }
}
