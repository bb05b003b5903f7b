/*
 * Shows a pull-to-refresh list of premium tips that it loads as JSON from the premiumtips
 * endpoint. onCreateView inflates the layout, creates the Volley queue, and fetches at once if
 * NetworkUtil reports a connection; otherwise it defers to NetworkUtil.showNoConnection. Swipes
 * arrive at onRefresh, which checks the connection again before calling fetchTips. The response
 * listener parses the body with Gson into a TipsResponse, replaces the matches field, and binds
 * the list to a new PremiumMatchAdapter. All fields are set in onCreateView, which therefore has
 * to run before onRefresh or any callback.
 */
package app.tips.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.matches.adapter.PremiumMatchAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.sdsmdg.tastytoast.TastyToast;

import app.tips.model.MatchItem;
import app.tips.model.TipsResponse;
import app.tips.util.NetworkUtil;

import fx.com.fenixsol.fenixpalpite.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PremiumTipsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stored once in onCreateView; the callbacks and onRefresh take its application context for
     * each toast.
     */
    private Activity activity;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    
    private RecyclerView matchesList;
    private PremiumMatchAdapter adapter;
    /**
     * Starts as an empty list and is replaced by each accepted response. Its size before the swap
     * decides whether the update toast appears.
     */
    private ArrayList<MatchItem> matches = new ArrayList<>();
    
    /**
     * Created in onCreateView and stopped in onDestroyView, so every view lifetime has a separate
     * queue.
     */
    private RequestQueue requestQueue;
    
    /**
     * Built in onCreateView but handed to the RecyclerView only when an accepted response arrives.
     */
    private LinearLayoutManager layoutManager;
    
    /**
     * Creates the fragment with no argument Bundle.
     */
    public static PremiumTipsFragment newInstance() {
        return new PremiumTipsFragment();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        rootView = inflater.inflate(
                R.layout.multitwo_layout_frag, container, false);
        
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        
        activity = getActivity();
        
        requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        
        matchesList = (RecyclerView) rootView.findViewById(R.id.matches_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        
        refreshLayout.setOnRefreshListener(this);
        
        // Without a connection the list stays empty; a later swipe that finds a connection runs
        // the first fetch.
        if (NetworkUtil.isConnected(activity))
            fetchTips();
        else
            NetworkUtil.showNoConnection(activity);
        
        return rootView;
    }
    
    /**
     * Shows both spinners before sending the request. Every answer and every failure hides them
     * again.
     */
    private void fetchTips() {
        refreshLayout.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);
    
        // Becomes the final path segment of the request URL below.
        final String APP_USER_KEY_SERVER="YOUR_API_KEY";
        // Uses the tips.api system property as the base when it is set, and the given default
        // otherwise.
        String url=System.getProperty("tips.api", "https://api.example")+"/guesstips/api/v1/premiumtips/"+APP_USER_KEY_SERVER;
            
        // Passing null as the body makes Volley issue a GET.
        Request<JSONObject> request = new
                JsonObjectRequest(url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        
                        // A response with fewer than two top-level keys is treated as a failed
                        // answer, and the error toast is shown instead of a list.
                        if (response.length() >= 2) {
                            
                            Gson gson = new Gson();
                            
                            TipsResponse tipsResponse =
                                    gson.fromJson(response.toString(), TipsResponse.class);
                            
                            // A list of at least two items from a previous answer marks this as a
                            // refresh and triggers the "Palpites atualizados" toast. For example,
                            // an empty initial list goes to the else branch, and a second answer
                            // after 3 matches comes here. A previous list of 0 or 1 items goes to
                            // the else branch, which shows no toast.
                            if (matches.size() > 1) {
                                
                                // Acts on the previous answer's list object, before the field is
                                // repointed to the new one.
                                matches.clear();
                                // The cast holds only if getMatches returns an ArrayList at
                                // runtime; another List type throws ClassCastException.
                                matches = (ArrayList<MatchItem>) tipsResponse.getMatches();
                                
                                matchesList.setLayoutManager(layoutManager);
                                Log.e("matchstatus", tipsResponse.getStatus());
                                // A new adapter is made for every accepted answer; the old one is
                                // dropped along with its list.
                                adapter = new PremiumMatchAdapter(getActivity(), matches);
                                matchesList.setAdapter(adapter);
                                TastyToast.makeText(activity.getApplicationContext(), "Palpites atualizados",
                                        0, 1);
                            } else {
                                
                                matches =
                                        (ArrayList<MatchItem>) tipsResponse.getMatches();
                                
                                matchesList.setLayoutManager(layoutManager);
                                Log.e("matchstatus", tipsResponse.getStatus());
                                adapter = new PremiumMatchAdapter(getActivity(), matches);
                                matchesList.setAdapter(adapter);
                            }
                            
                        } else {
                            TastyToast.makeText(activity.getApplicationContext(), "Ocorreu um erro",
                                    0, 3);
                        }
                        refreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ERROR", String.valueOf(error.getLocalizedMessage()));
                        refreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.INVISIBLE);
                        TastyToast.makeText(activity.getApplicationContext(), "Ocorreu um erro",
                                0, 3);
                    }
                });
        // Sets a 20000 ms timeout per attempt, with Volley's default retry count. Before each
        // retry the timeout grows by the default backoff multiplier times its current value.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000, // 20 seg
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // Max retries
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops this view's queue; the next onCreateView creates a new one.
        requestQueue.stop();
    }
    
    @Override
    public void onRefresh() {
        
        // When online, fetchTips shows both spinners itself. When offline, only the swipe spinner
        // was started by the gesture, so only that one is cleared.
        if (NetworkUtil.isConnected(activity))
            fetchTips();
        else {
            refreshLayout.setRefreshing(false);
            TastyToast.makeText(activity.getApplicationContext(),
                    "Sem conexão com a internet!",
                    0, 3);
        }
    }
    
}
