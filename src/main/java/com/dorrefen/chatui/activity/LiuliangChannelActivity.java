/*
 * Lets the user pick one or more traffic channels from a fixed list of labels and hands the picks
 * back as one '#'-joined string. onCreate reads any earlier picks from the intent's channelInfo
 * extra, puts each one into the shared selectedItem set, and marks the matching rows. The inner
 * listener's onClick either toggles one label in that set and swaps its row's checkbox image, or
 * joins the set into a string. It then sends that string on under the projectRegion extra, either
 * to ProjectAddFirstActivity or as this activity's result, depending on whether requestFrom was
 * given.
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
import java.util.List;
import java.util.Set;

/**
 * Project 流量渠道 Activity
 */
public class LiuliangChannelActivity extends Activity {

	private static final String TAG = "ProjectFinancingPhaseActivity";
	private LinearLayout goback;/*返回*/
	private LinearLayout projectRegion1;/*流量渠道*/
	private LinearLayout projectRegion2;
	private LinearLayout projectRegion3;
	private LinearLayout projectRegion4;
	private LinearLayout projectRegion5;
	private LinearLayout projectRegion6;
	private LinearLayout projectRegion7;
	private LinearLayout projectRegion8;

	private LinearLayout projectRegion9;
	private LinearLayout projectRegion11;
	private LinearLayout projectRegion12;
	private LinearLayout projectRegion13;
	private LinearLayout projectRegion14;
	private LinearLayout projectRegion15;
	private LinearLayout projectRegion16;
	private String channelInfo;
	private String requestFromUserVerify;
	List<LinearLayout> channels;
	private ProjectInfo projectInfo = null;
	//这个就是传值后的结果
	private String selectedFinancialPhase = null;
	//项目的名称
	private String projectTitle;
	private String prijectIntro;
	//项目的跳转网页
	private String prijectWebsite;
	//项目的描述
	private String prijectDesc;
	private ImageView imageView;
	/**
	 * Position matters: clicks on the regionN rows read the label at index N-1 for rows 1 to 9,
	 * and index N-1 for rows 11 to 16. Index 9 holds the empty label, so no row toggles it.
	 */
	private String[] finacialPhases = {"导航","门户","DSP","搜索","联盟","垂直网站","地方网站","B2B平台","微博","","应用商店","厂商渠道","DSP渠道","自媒体","线下渠道","社群"};
	//确认保存
	private TextView save;
	/**
	 * Stays -1 unless the launching intent carries an int extra requestFrom; -1 picks the
	 * start-a-new-activity branch on save.
	 */
	private int requestFrom = -1;
	//已被选中的元素
	private Set<String> selectedItem = new HashSet<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuliang_channel);
		
		channels = new ArrayList<LinearLayout>();
		
		// Null when the intent has no such extra, in which case nothing is restored and every row
		// keeps its layout state.
		channelInfo=getIntent().getStringExtra("channelInfo");
		
		requestFromUserVerify=getIntent().getStringExtra("requestFromUserVerify");
		requestFrom = getIntent().getIntExtra("requestFrom", -1);

		goback = (LinearLayout) findViewById(R.id.projects_region_back_ll);

		projectRegion1 = (LinearLayout) findViewById(R.id.prject_region1);
		projectRegion2 = (LinearLayout) findViewById(R.id.prject_region2);
		projectRegion3 = (LinearLayout) findViewById(R.id.prject_region3);
		projectRegion4 = (LinearLayout) findViewById(R.id.prject_region4);
		projectRegion5 = (LinearLayout) findViewById(R.id.prject_region5);
		projectRegion6 = (LinearLayout) findViewById(R.id.prject_region6);
		projectRegion7 = (LinearLayout) findViewById(R.id.prject_region7);
		projectRegion8 = (LinearLayout) findViewById(R.id.prject_region8);
		projectRegion9 = (LinearLayout) findViewById(R.id.prject_region9);
		
		projectRegion11 = (LinearLayout) findViewById(R.id.prject_region11);
		projectRegion12 = (LinearLayout) findViewById(R.id.prject_region12);
		projectRegion13 = (LinearLayout) findViewById(R.id.prject_region13);
		projectRegion14 = (LinearLayout) findViewById(R.id.prject_region14);
		projectRegion15 = (LinearLayout) findViewById(R.id.prject_region15);
		projectRegion16 = (LinearLayout) findViewById(R.id.prject_region16);

		
		channels.add(projectRegion1);
		channels.add(projectRegion2);
		channels.add(projectRegion3);
		channels.add(projectRegion4);
		channels.add(projectRegion5);
		channels.add(projectRegion6);
		channels.add(projectRegion7);
		channels.add(projectRegion8);
		// projectRegion9 is added twice so the list holds 16 rows, one per label. channels.get(j)
		// then stays in range for every j in the restore loop; the second one pairs with the empty
		// label.
		channels.add(projectRegion9);
		channels.add(projectRegion9);
		channels.add(projectRegion11);
		channels.add(projectRegion12);
		channels.add(projectRegion13);
		channels.add(projectRegion14);
		channels.add(projectRegion15);
		channels.add(projectRegion16);
		
		String[] coworkWays=null;
        // split drops trailing empty strings, so "搜索#社群#" gives two tokens, "搜索" and "社群".
        if (channelInfo != null) {
			coworkWays = channelInfo.split("#");
		for(int i=0;i<coworkWays.length;i++){
        	// Empty tokens, such as the one between "a##b", are skipped so that an empty string
        	// never enters selectedItem.
        	if(coworkWays[i]==null||coworkWays[i].equals(""))
        	{
        		continue;
        	}
        	if(coworkWays[i]==null||coworkWays[i].equals("")){
        		continue;
        	}
        	// A token is kept even when it matches no label, so it is written back out on save
        	// although no row shows it.
        	selectedItem.add(coworkWays[i]);
        	// Scans all 16 labels and marks the row at the same index; "搜索" is index 3, so
        	// channels.get(3), which is projectRegion4, gets the checked image. Rows that do not
        	// match are left untouched, not cleared.
        	for(int j=0;j<finacialPhases.length;j++){
        		imageView = (ImageView) channels.get(j).findViewById(R.id.project_region_checkbox);

        		if(coworkWays[i].equals(finacialPhases[j])){
        			imageView.setBackgroundResource(R.drawable.checkbox1);

        			imageView.setVisibility(View.VISIBLE);
        		}

        	}
        }}


		// Only the back row gets this listener here; the save and row cases in onClick run only
		// for views registered with it.
		goback.setOnClickListener(new ProjectsFinancialPhaseLisenter());
	}

	@Override
	public void onBackPressed() {
		back();
		super.onBackPressed();
	}

	private void back() {
		finish();
	}

	/**
	 * Handles clicks by view id: back closes the screen, save publishes the selection, and each
	 * row id toggles its own label.
	 */
	class ProjectsFinancialPhaseLisenter implements View.OnClickListener {

		/**
		 * Separate from the activity's imageView field; each row case reassigns it to the clicked
		 * row's checkbox before using it.
		 */
		ImageView imageView=null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.projects_region_back_ll:
					back();
					break;

				case R.id.project_region_save:
					// The set is joined with '#' after every item, so {"DSP","搜索"} becomes
					// "DSP#搜索#" in set order, and an empty set gives "". onCreate's split reads
					// this same format back.
					StringBuilder sb = new StringBuilder();
					if (selectedItem.size() > 0) {
						for (String str : selectedItem) {
							sb.append(str).append("#");
						}
					}
					selectedFinancialPhase = sb.toString();
					// With no requestFrom extra, the selection goes forward to
					// ProjectAddFirstActivity as a new screen. Otherwise it is returned to the
					// caller.
					if (requestFrom == -1) {
						Intent intent = new Intent(LiuliangChannelActivity.this, ProjectAddFirstActivity.class);
						intent.putExtra("projectRegion", selectedFinancialPhase);
						intent.putExtra("projectTitle", projectTitle);
						intent.putExtra("prijectIntro", prijectIntro);
						intent.putExtra("prijectWebsite", prijectWebsite);
						intent.putExtra("prijectDesc", prijectDesc);
						startActivity(intent);


					} else {
						// Reuses the launching intent as the result data, so its original extras
						// travel back alongside projectRegion.
						Intent intent = getIntent();
						intent.putExtra("projectRegion", selectedFinancialPhase);
						// The result code is the requestFrom value itself, not RESULT_OK, so the
						// caller must compare against the number it passed in.
						setResult(requestFrom, intent);

					}
					// Both branches close this screen after handing off the selection.
					finish();
					break;
				// Each row case follows one pattern: if the label is already selected, remove it
				// and show the unselected image; otherwise show checkbox1 and add it. The set and
				// the image change together, so they stay in step.
				case R.id.prject_region1:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);

					if(selectedItem.contains(finacialPhases[0])){
						selectedItem.remove(finacialPhases[0]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[0]);
					}
					break;
				case R.id.prject_region2:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);

					if(selectedItem.contains(finacialPhases[1])){
						selectedItem.remove(finacialPhases[1]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[1]);
					}
					break;
				case R.id.prject_region3:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);

					if(selectedItem.contains(finacialPhases[2])){
						selectedItem.remove(finacialPhases[2]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[2]);
					}
					break;
				case R.id.prject_region4:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);

					if(selectedItem.contains(finacialPhases[3])){
						selectedItem.remove(finacialPhases[3]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[3]);
					}
					break;
				case R.id.prject_region5:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);

					if(selectedItem.contains(finacialPhases[4])){
						selectedItem.remove(finacialPhases[4]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[4]);
					}
					break;
				case R.id.prject_region6:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);

					if(selectedItem.contains(finacialPhases[5])){
						selectedItem.remove(finacialPhases[5]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[5]);
					}
					break;
				case R.id.prject_region7:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);


					if(selectedItem.contains(finacialPhases[6])){
						selectedItem.remove(finacialPhases[6]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[6]);
					}
					break;
				case R.id.prject_region8:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);


					if(selectedItem.contains(finacialPhases[7])){
						selectedItem.remove(finacialPhases[7]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[7]);
					}
					break;

				// Row 9 maps to index 8. The duplicate row-9 entry in channels pairs with the
				// empty label at index 9, which this switch never toggles.
				case R.id.prject_region9:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);


					if(selectedItem.contains(finacialPhases[8])){
						selectedItem.remove(finacialPhases[8]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[8]);
					}
					break;

				// Numbering skips a row 10, so row 11 reads index 10 and each later row N reads
				// index N-1.
				case R.id.prject_region11:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);


					if(selectedItem.contains(finacialPhases[10])){
						selectedItem.remove(finacialPhases[10]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[10]);
					}
					break;

				case R.id.prject_region12:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);


					if(selectedItem.contains(finacialPhases[11])){
						selectedItem.remove(finacialPhases[11]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[11]);
					}
					break;

				case R.id.prject_region13:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);


					if(selectedItem.contains(finacialPhases[12])){
						selectedItem.remove(finacialPhases[12]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[12]);
					}
					break;

				case R.id.prject_region14:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);


					if(selectedItem.contains(finacialPhases[13])){
						selectedItem.remove(finacialPhases[13]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[13]);
					}
					break;

				case R.id.prject_region15:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);

					if(selectedItem.contains(finacialPhases[14])){
						selectedItem.remove(finacialPhases[14]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[14]);
					}
					break;

				case R.id.prject_region16:
					imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);

					if(selectedItem.contains(finacialPhases[15])){
						selectedItem.remove(finacialPhases[15]);
						imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);

					}else{
						imageView.setBackgroundResource(R.drawable.checkbox1);

						selectedItem.add(finacialPhases[15]);
					}
					break;
			}

		}
	}
}
