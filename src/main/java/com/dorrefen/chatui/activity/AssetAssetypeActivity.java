/*
 * Shows a fixed list of eight asset categories as checkable rows and returns the user's choices to
 * the caller. onCreate marks the rows named in the "#"-separated "channelInfo" extra. After that,
 * each row click toggles its label in the shared selectedItem set and swaps its checkbox drawable.
 * The save button, the header back row and the system back key all serialize the set the same way,
 * put it under "inputData" with result code 20, and finish. For example, choosing 公募 and 私募
 * returns "公募#私募#", in the set's iteration order, not in screen order.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.chatui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssetAssetypeActivity extends Activity{
	private static final String TAG = "ProjectFinancingPhaseActivity";
	private String assetType;              //资产类型
	private String channelInfo;              //合作方式
	List<LinearLayout> channels;
	private LinearLayout goback;                  //返回按钮
	private LinearLayout projectRegion1,projectRegion2,projectRegion3,projectRegion4,
	 projectRegion5,projectRegion6,projectRegion7,projectRegion8;                                                //所有方式
	private ImageView imageView;
	private TextView save;                        //保存按钮
	private int selecedAssetTypeId = -1;
	private StringBuilder selectedAssetStr = new StringBuilder();
	private Intent intent;
	private ProjectInfo projectInfo = null;
	private String selectedFinancialPhase = null;              //选择的资产类型
	/**
	 * Index order matches rows prject_region1 through prject_region8: row N toggles
	 * finacialPhases[N-1], and the preselection loop pairs channels.get(j) with finacialPhases[j].
	 */
	private String[] finacialPhases = new String[]{"P2P网贷","公募","保险平台","第三方理财平台","私募","证券","基金","其他"};     //资产类型数据
	private int requestFrom = -1;             //接受合作方式请求码
	/**
	 * A HashSet, so a label repeated in channelInfo is stored once, and the saved string's order
	 * is not the display order.
	 */
	private Set<String> selectedItem = new HashSet<String>();    //选择的并展示的数据
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_asset_type);
		intent = new Intent();
		requestFrom = getIntent().getIntExtra("requestFrom", -1);
		assetType = getIntent().getStringExtra("assetType");
		goback = (LinearLayout) this.findViewById(R.id.asset_type_back_ll);
		projectRegion1 = (LinearLayout) this.findViewById(R.id.prject_region1);
		projectRegion2 = (LinearLayout) this.findViewById(R.id.prject_region2);
		projectRegion3 = (LinearLayout) this.findViewById(R.id.prject_region3);
		projectRegion4 = (LinearLayout) this.findViewById(R.id.prject_region4);
		projectRegion5 = (LinearLayout) this.findViewById(R.id.prject_region5);
		projectRegion6 = (LinearLayout) this.findViewById(R.id.prject_region6);
		projectRegion7 = (LinearLayout) this.findViewById(R.id.prject_region7);
		projectRegion8 = (LinearLayout) this.findViewById(R.id.prject_region8);
		save = (TextView) this.findViewById(R.id.project_region_save);
		goback.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion1.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion2.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion3.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion4.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion5.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion6.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion7.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion8.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		save.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		// Filled in the same order as finacialPhases so that the same index picks the matching row
		// and label.
		channels = new ArrayList<LinearLayout>();
		channelInfo =getIntent().getStringExtra("channelInfo");
		channels.add(projectRegion1);
		channels.add(projectRegion2);
		channels.add(projectRegion3);
		channels.add(projectRegion4);
		channels.add(projectRegion5);
		channels.add(projectRegion6);
		channels.add(projectRegion7);
		channels.add(projectRegion8);
		// A null, empty or all-blank channelInfo leaves every row unchecked and the set empty.
		if(channelInfo != null && !(channelInfo.trim().equals(""))){
			// For example, "公募#其他" splits into ["公募", "其他"], which checks rows 2 and 8. Java's
			// split drops trailing empty strings, so a closing "#" adds no token.
			String[] coworkWays = channelInfo.split("#");
			for(int i =0;i < coworkWays.length;i++){
				// Whitespace-only tokens are skipped, but other tokens are stored untrimmed. A
				// token matching no label is still kept in the set and is returned on save, though
				// no row shows it.
				if(coworkWays[i] != null && !(coworkWays[i].trim().equals(""))){
					selectedItem.add(coworkWays[i]);
					for(int j = 0;j<finacialPhases.length;j++){
						imageView = (ImageView) channels.get(j).findViewById(R.id.project_region_checkbox);
						if(coworkWays[i].equals(finacialPhases[j])){
							imageView.setBackgroundResource(R.drawable.checkbox1);
							// Made visible explicitly so a preselected row shows its check
							// whatever the layout's initial visibility.
							imageView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	protected void onPause() {
		super.onPause();
	};
	/**
	 * One instance is created per view, but every instance reads and writes the activity's
	 * selectedItem set. Only the imageView field belongs to the instance.
	 */
	class ProjectsFinancialPhaseLisenter implements View.OnClickListener {

		ImageView imageView = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.asset_type_back_ll:              //点击返回按钮
				 back();    
				break;
			case R.id.prject_region1:
			    unselectedProjectSelecte(selecedAssetTypeId);
				// The checkbox is looked up inside the clicked row v, so each row must contain its
				// own view with id project_region_checkbox.
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				
				// Toggle step: if the label is already selected, it is removed and the unchecked
				// drawable is shown. Otherwise checkbox1 is shown and the label is added. The set
				// and the drawable change together, so they stay in step.
				if(selectedItem.contains(finacialPhases[0])){
					selectedItem.remove(finacialPhases[0]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				}else{
					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[0]);
				}
				break;
			case R.id.prject_region2:
				unselectedProjectSelecte(selecedAssetTypeId);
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
				unselectedProjectSelecte(selecedAssetTypeId);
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
				unselectedProjectSelecte(selecedAssetTypeId);

				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				imageView.setBackgroundResource(R.drawable.checkbox1);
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
				unselectedProjectSelecte(selecedAssetTypeId);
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
				unselectedProjectSelecte(selecedAssetTypeId);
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
				unselectedProjectSelecte(selecedAssetTypeId);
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
				unselectedProjectSelecte(selecedAssetTypeId);
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if(selectedItem.contains(finacialPhases[7])){
					selectedItem.remove(finacialPhases[7]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				}else{
					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[7]);
				}
				break;
			case R.id.project_region_save:   //保存数据
					StringBuilder sb = new StringBuilder();
					// With nothing selected, the loop is skipped and the caller receives an empty
					// string rather than null.
					if(selectedItem.size() > 0){
						for(String str : selectedItem){
							sb.append(str).append("#");
						}
					}
					selectedFinancialPhase = sb.toString();
					Intent intent = new Intent();
					intent.putExtra("inputData", selectedFinancialPhase);
					// The result code is always 20, whatever requestFrom the caller passed in.
					setResult(20, intent);
					finish();
				break;
			case R.id.projects_region_back_ll:        //点击返回按钮返回
				back();
				break;
			default:
				break;
					
			}
		}
	}
	@Override
	public void onBackPressed() {
		back();
		super.onBackPressed();
	}
	/**
	 * 返回
	 */
	private void back(){
		// Builds the same "#"-terminated string as the save button, so leaving by back keeps the
		// toggles instead of discarding them.
		StringBuilder sb = new StringBuilder();
		if(selectedItem.size() > 0){
			for(String str : selectedItem){
				sb.append(str).append("#");				
			}
		}
		selectedFinancialPhase = sb.toString();
		Intent intent = new Intent();
		intent.putExtra("inputData", selectedFinancialPhase);
		setResult(20, intent);
		finish();
	}
	/**
	 * 将原先的选择 清除
	 * @param selectedId
	 */
	private void unselectedProjectSelecte(int selectedId) {
		// -1 means no row to reset. Otherwise the id must name a row in this layout that contains
		// a project_region_checkbox; that row's checkbox is set to the unchecked drawable.
		if(selectedId != -1){
			LinearLayout projectregion = (LinearLayout) findViewById(selectedId);
			ImageView checkbox = (ImageView) projectregion.findViewById(R.id.project_region_checkbox);
			checkbox.setBackgroundResource(R.drawable.investor_attestation_to_select);
		}
	}
}
