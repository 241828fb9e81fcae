/*
 * Displays five phase rows and marks as checked those whose code appears in the "coworkWay" intent
 * extra, a string of codes joined by '#'. Rows and codes are matched by position:
 * financingPhase.get(j) is the row for finacialPhases[j]. Tapping the back row or pressing Back
 * finishes the activity.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrefen.chatui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CowarkWayActivity extends Activity {

    private final static String TAG = "CowarkWayActivity";
    private LinearLayout goback;
    private String coworkWay ,selectedFinancialPhase = null;
    private TextView save;
    private LinearLayout financingPhase1, financingPhase2, financingPhase3, financingPhase4, financingPhase5;
    List<LinearLayout> financingPhase;
    private int requestFrom = -1;
    /**
     * Index j here must match the order rows are added to financingPhase in onCreate, since the
     * marking loop pairs them by position.
     */
    private String[] finacialPhases = {"CPA", "CPS", "CPM", "CPT", "CPC"};
    private Set<String> selectedItem = new HashSet<String>();
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuliang_cowork_way);
        financingPhase = new ArrayList<LinearLayout>();
        coworkWay = getIntent().getStringExtra("coworkWay");
        goback = (LinearLayout) findViewById(R.id.projects_financing_phase_back_ll);
        financingPhase1 = (LinearLayout) findViewById(R.id.prject_finacing_phase1);
        financingPhase2 = (LinearLayout) findViewById(R.id.prject_finacing_phase2);
        financingPhase3 = (LinearLayout) findViewById(R.id.prject_finacing_phase3);
        financingPhase4 = (LinearLayout) findViewById(R.id.prject_finacing_phase4);
        financingPhase5 = (LinearLayout) findViewById(R.id.prject_finacing_phase5);
        // Added in the same order as finacialPhases, e.g. index 3 holds the row for "CPT".
        financingPhase.add(financingPhase1);
        financingPhase.add(financingPhase2);
        financingPhase.add(financingPhase3);
        financingPhase.add(financingPhase4);
        financingPhase.add(financingPhase5);


        // Mark every phase listed in the '#'-separated extra as checked
        if(coworkWay!=null){
            // Example: "CPA##CPT" splits into "CPA", "", "CPT"; the empty token is skipped below,
            // and rows 0 and 3 get the checkbox image. Codes that match no entry, or differ only
            // in case, mark nothing.
            String []coworkWays = coworkWay.split("#");
            for(int i=0;i<coworkWays.length;i++){
                if(coworkWays[i]!=null && !coworkWays[i].equals("")){
                    for(int j=0;j<finacialPhases.length;j++){
                        // The row's image is looked up for every code and phase pair, but is only
                        // changed when the codes match.
                        imageView = (ImageView) financingPhase.get(j).findViewById(R.id.item_image_pop);

                        if(coworkWays[i].equals(finacialPhases[j])){
                            imageView.setBackgroundResource(R.drawable.checkbox1);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        goback.setOnClickListener(new ProjectsFinancialPhaseLisenter());
    }

    @Override
    public void onBackPressed() {
        // back() calls finish() first; the default handling that follows also closes the activity.
        back();
        super.onBackPressed();
    }

    /**
     * selectedId is a view id of a phase row; 0 means no previous selection. The row's check
     * image is hidden, not removed.
     */
    private void unselectedProjectSelecte(int selectedId) {

        if (selectedId != 0) {
            LinearLayout financingPhase = (LinearLayout) findViewById(selectedId);
            ImageView imageView = (ImageView) financingPhase.findViewById(R.id.item_image_pop);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    private void back() {
        finish();
    }

    /**
     * Reacts only to the back row; other view ids fall through the switch unhandled.
     */
    class ProjectsFinancialPhaseLisenter implements View.OnClickListener {
        ImageView imageView = null;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.projects_financing_phase_back_ll:
                    back();
                    break;
            }

        }
    }
}
