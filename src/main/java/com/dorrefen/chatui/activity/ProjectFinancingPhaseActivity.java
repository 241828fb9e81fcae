/*
 * Lets the user tick any of five financing-phase codes and passes the choice on as one "#"-joined
 * string. onCreate reads the earlier choice from the "coworkWay" extra into the selectedItem set
 * and checks the matching rows. Each row click then toggles its code in that set and swaps its
 * checkbox image. Back, the back row and the save row all join the set and finish: either they
 * start ProjectAddThridActivity with the string and the projectInfo extra, or, when a requestFrom
 * code was passed, they return the string as a result.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.chatui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ProjectFinancingPhaseActivity extends Activity {
	private static final String TAG="ProjectFinancingPhaseActivity";
	private LinearLayout goback;
	private LinearLayout financingPhase1, financingPhase2, financingPhase3,
			financingPhase4, financingPhase5;
	private ProjectInfo projectInfo;
	private String selectedFinancialPhase=null;
	/**
	 * Index i here matches row i+1 in financingPhase and the listener case for
	 * prject_finacing_phase(i+1), so the order of codes and rows must stay aligned.
	 */
	private String[] finacialPhases={"CPA","CPS","CPM","CPT","CPC"};
	/**
	 * Holds the codes currently ticked, so a code listed twice in the incoming string appears only
	 * once. HashSet iteration order is not fixed, so the joined output can list the codes in any
	 * order.
	 */
	private Set<String> selectedItem=new HashSet<String>();
	private List<LinearLayout> financingPhase;
	private String coworkWay;
	private TextView save;
	private ImageView imageView;
	/**
	 * -1, which is also the default when the extra is absent, means the forward flow to the next
	 * step; any other value becomes the result code when returning.
	 */
	private int requestFrom=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projects_finacing_phase);
		goback = (LinearLayout) findViewById(R.id.projects_financing_phase_back_ll);
		financingPhase1 = (LinearLayout) findViewById(R.id.prject_finacing_phase1);
		financingPhase2 = (LinearLayout) findViewById(R.id.prject_finacing_phase2);
		financingPhase3 = (LinearLayout) findViewById(R.id.prject_finacing_phase3);
		financingPhase4 = (LinearLayout) findViewById(R.id.prject_finacing_phase4);
		financingPhase5 = (LinearLayout) findViewById(R.id.prject_finacing_phase5);
		save=(TextView) findViewById(R.id.project_finical_phase_save);
		goback.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		financingPhase1.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		financingPhase2.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		financingPhase3.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		financingPhase4.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		financingPhase5.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		save.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectInfo=(ProjectInfo) getIntent().getSerializableExtra("projectInfo");
		coworkWay=getIntent().getStringExtra("coworkWay");
		// Rows are added in the same order as finacialPhases, so index j addresses both.
		financingPhase=new ArrayList<LinearLayout>();
		financingPhase.add(financingPhase1);
		financingPhase.add(financingPhase2);
		financingPhase.add(financingPhase3);
		financingPhase.add(financingPhase4);
		financingPhase.add(financingPhase5);
		if(coworkWay!=null){
			// For example, "CPA#CPT#" splits into "CPA" and "CPT" because String.split drops the
			// trailing empty piece, so rows 1 and 4 get the checked image. Blank pieces are
			// skipped. A piece matching none of the five codes is still kept in the set and
			// written back out, but ticks no row.
			String[] coworkWays=coworkWay.split("#");
			for (int i = 0; i < coworkWays.length; i++) {
				if(coworkWays[i]!=null&&!coworkWays[i].trim().equals("")){
					selectedItem.add(coworkWays[i]);
					for (int j = 0; j < finacialPhases.length; j++) {
						imageView=(ImageView) financingPhase.get(j).findViewById(R.id.item_image_pop);
						if(coworkWays[i].equals(finacialPhases[j])){
							imageView.setBackgroundResource(R.drawable.checkbox1);
		                    imageView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		// Read here only for later click handling; nothing earlier in onCreate depends on it.
		requestFrom=getIntent().getIntExtra("requestFrom", -1);
	}

	@Override
	public void onBackPressed() {
		// Builds and dispatches the selection before the default back handling runs.
		back();
		super.onBackPressed();
	}

	private void back() {
		// Each code is followed by "#", so {"CPA","CPS"} gives for example "CPA#CPS#", and an
		// empty set gives "".
		StringBuilder sb = new StringBuilder();
		if (selectedItem.size() > 0) {
			Iterator it = selectedItem.iterator();
			while (it.hasNext()) {
				String string = (String) it.next();
				sb.append(string).append("#");
			}
		}
		selectedFinancialPhase = sb.toString();
		if(requestFrom==-1){
			Intent intent = new Intent(this, ProjectAddThridActivity.class);
			intent.putExtra("financingPhase", selectedFinancialPhase);
			Bundle bundle=new Bundle();
			bundle.putSerializable("projectInfo", projectInfo);
			intent.putExtras(bundle);
			startActivity(intent); 
		}else{
			// The result intent carries only the "financingPhase" extra; nothing is started here,
			// and setResult just hands the intent to the caller.
			Intent intent = new Intent(this, UserVerifyActivity.class);
			intent.putExtra("financingPhase", selectedFinancialPhase);
			setResult(requestFrom, intent);
		}
		finish();
	}

	private void unselectedProjectSelecte(int selectedId) {
		// An id of 0 means nothing is selected. INVISIBLE rather than GONE, so the row keeps its space.
		if (selectedId != 0) {
			// findViewById searches the whole content view, so selectedId must be a row whose
			// layout contains item_image_pop.
			LinearLayout linearLayout = (LinearLayout) findViewById(selectedId);
			ImageView imageView = (ImageView) linearLayout
					.findViewById(R.id.item_image_pop);
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @类名：ProjectsFinancialPhaseLisenter
	 * @描述：设置项目所处融资阶段事件监听器
	 * 
	 */
	class ProjectsFinancialPhaseLisenter implements View.OnClickListener {
		/**
		 * onCreate gives each row its own listener instance, so this field only caches that row's
		 * image between clicks.
		 */
		ImageView imageView = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.projects_financing_phase_back_ll:
				back();
				break;
			// Each phase case toggles: a ticked code is removed and shown with the unselected
			// image; otherwise it is added and shown checked.
			case R.id.prject_finacing_phase1:
				imageView = (ImageView) v.findViewById(R.id.item_image_pop);
				if(selectedItem.contains(finacialPhases[0])){
					selectedItem.remove(finacialPhases[0]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				}else{
					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[0]);	
				}
				break;
			case R.id.prject_finacing_phase2:
				imageView = (ImageView) v.findViewById(R.id.item_image_pop);
				if(selectedItem.contains(finacialPhases[1])){
					selectedItem.remove(finacialPhases[1]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				}else{
					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[1]);
				}
				break;
			case R.id.prject_finacing_phase3:
				imageView = (ImageView) v.findViewById(R.id.item_image_pop);
				if(selectedItem.contains(finacialPhases[2])){
					selectedItem.remove(finacialPhases[2]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				}else{
					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[2]);
				}
				break;
			case R.id.prject_finacing_phase4:
				imageView = (ImageView) v.findViewById(R.id.item_image_pop);
				if(selectedItem.contains(finacialPhases[3])){
					selectedItem.remove(finacialPhases[3]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				}else{
					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[3]);
				}
				break;
			case R.id.prject_finacing_phase5:
				imageView = (ImageView) v.findViewById(R.id.item_image_pop);
				if(selectedItem.contains(finacialPhases[4])){
					selectedItem.remove(finacialPhases[4]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				}else{
					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[4]);
				}
				break;
			case R.id.project_finical_phase_save:
				// Same joining as back(), so the string format is identical whichever way the
				// screen is left.
				StringBuilder sb = new StringBuilder();
				if (selectedItem.size() > 0) {
					Iterator it = selectedItem.iterator();
					while (it.hasNext()) {
						String string = (String) it.next();
						sb.append(string).append("#");
					}
				}
				selectedFinancialPhase = sb.toString();
				//如果requestFrom==-1 继续下一步，否则返回前一步
				if(requestFrom==-1){
					Intent intent = new Intent(ProjectFinancingPhaseActivity.this, ProjectAddThridActivity.class);  
					Bundle bundle=new Bundle();
					bundle.putSerializable("projectInfo", projectInfo);
					intent.putExtras(bundle);
					intent.putExtra("financingPhase", selectedFinancialPhase);
					startActivity(intent); 
				}else{
					// Unlike back(), this reuses the launching intent, so its original extras such
					// as "coworkWay" and "requestFrom" go back to the caller along with
					// "financingPhase".
					Intent intent = getIntent();
					intent.putExtra("financingPhase", selectedFinancialPhase);
					setResult(requestFrom, intent);
				}
				// Runs on both branches, so the screen closes after saving whether it moved
				// forward or returned a result.
				finish();
				break;
			default:
				break;
			}
		}
	}
}
