/*
 * Lets the user tick any of two fixed labels and hands the ticked set back to the caller. onCreate
 * reads two "#"-separated extras, "productType" and "channelInfo", checks the matching rows and
 * fills selectedItem. Every click on the back bar, the two rows or save goes through one listener
 * that switches on the view id: row clicks flip a label's membership in selectedItem and its
 * checkbox drawable. Save and back both join selectedItem into a "#"-terminated string, return it
 * under "inputData" with result code 21, and finish.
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

public class AssetProducttypeActivity extends Activity {
	private static final String TAG = "AssetProducttypeActivity";
	private LinearLayout goback;
	private LinearLayout projectRegion1; 
	private LinearLayout projectRegion2;
	private ImageView imageView;
	private TextView save; 
	private ProjectInfo projectInfo=null;
	private String channelInfo;
	private String selectedFinancialPhase=null;
	/**
	 * Label order matters: index j here pairs with channels index j, so the first label belongs to
	 * projectRegion1 and the second to projectRegion2.
	 */
	private String[] finacialPhases=new String[]{"PC端","移动端"};
	
	List<LinearLayout> channels;
	private int requestFrom =-1;
	private String productTypes;
	
	/**
	 * A HashSet, so duplicates collapse, and the returned string follows the set's iteration order
	 * rather than click order.
	 */
	private Set<String> selectedItem=new HashSet<>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_asset_pro_type);
		requestFrom =getIntent().getIntExtra("requestFrom", -1);	
		goback=(LinearLayout) findViewById(R.id.asset_pro_back_ll);
		projectRegion1 =(LinearLayout) findViewById(R.id.prject_region1);
		projectRegion2 = (LinearLayout) findViewById(R.id.prject_region2);
		save=(TextView) findViewById(R.id.project_region_save);
		goback.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion1.setOnClickListener(new ProjectsFinancialPhaseLisenter());	
		projectRegion2.setOnClickListener(new ProjectsFinancialPhaseLisenter());	
		save.setOnClickListener(new ProjectsFinancialPhaseLisenter());	

		channels=new ArrayList<>();	
		channelInfo=getIntent().getStringExtra("channelInfo");	
		channels.add(projectRegion1);
		channels.add(projectRegion2);
		
		productTypes = getIntent().getStringExtra("productType");
		// Null or the literal 产品类型 means nothing is preselected. Example: "PC端#移动端" splits into
		// two pieces; each matches a label, so both rows get checkbox1 and both labels enter
		// selectedItem. The break stops at the first matching label.
		if(productTypes!=null && !productTypes.equals("产品类型")){		
			String[] splitProductTypes = productTypes.split("#");
			for(int i=0;i<splitProductTypes.length;i++){
				for(int j=0;j<finacialPhases.length;j++){
					if(splitProductTypes[i].equals(finacialPhases[j])){
						imageView =((ImageView) (channels.get(j).findViewById(R.id.project_region_checkbox)));
						imageView.setBackgroundResource(R.drawable.checkbox1);
						selectedItem.add(finacialPhases[j]);
						break;
					}
				}
			}
		}
		
		
		// Any non-blank piece is added to selectedItem even when it matches no label, so it is
		// carried into the returned string; only pieces matching a label check a row and make its
		// checkbox visible.
		if(channelInfo!= null && !channelInfo.trim().equals("")){
			String[] coworkWays = channelInfo.split("#");
			for(int i=0;i<coworkWays.length;i++){
				if(coworkWays[i]!= null && !coworkWays[i].trim().equals("")){
					selectedItem.add(coworkWays[i]);
				
					for(int j=0;j<finacialPhases.length;j++){
						imageView =((ImageView) (channels.get(j).findViewById(R.id.project_region_checkbox)));	
						
						if(coworkWays[i].equals(finacialPhases[j])){
							imageView.setBackgroundResource(R.drawable.checkbox1);
							imageView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}							
	}
	
	/**
	 * Four separate instances are registered, but they hold no shared choice state of their own;
	 * all of them read and change the activity's selectedItem.
	 */
	class ProjectsFinancialPhaseLisenter implements View.OnClickListener{
		ImageView imageView=null;
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.asset_pro_back_ll:
				back();
				break;
			case R.id.project_region_save:
				// Example: {"PC端"} gives "PC端#"; an empty set gives "" rather than null.
				StringBuilder sb=new StringBuilder();	
				if(selectedItem.size()>0){
					for (String string : selectedItem) {
						sb.append(string  + "#");
					}
				}			
               AssetProducttypeActivity.this.selectedFinancialPhase=sb.toString();
				// Reuses the launching intent, so its other extras go back along with the result.
				Intent intent=  getIntent();
			    intent.putExtra("inputData", selectedFinancialPhase);
     			setResult(21, intent);
				finish();
				break;
			 case R.id.prject_region1:
				 imageView=((ImageView)v.findViewById(R.id.project_region_checkbox));
				 // Membership in selectedItem decides which drawable is shown, keeping the
				 // checkbox image and the set in step.
				 if(selectedItem.contains(finacialPhases[0])){
					 selectedItem.remove(finacialPhases[0]);
					 imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				 }else{
					 imageView.setBackgroundResource(R.drawable.checkbox1);
					 selectedItem.add(finacialPhases[0]);
				 }
		     	 break;
			 case R.id.prject_region2:
				 imageView=((ImageView)v.findViewById(R.id.project_region_checkbox));
				 if(selectedItem.contains(finacialPhases[1])){
					 selectedItem.remove(finacialPhases[1]);
					 imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				 }else{
					 imageView.setBackgroundResource(R.drawable.checkbox1);
					 selectedItem.add(finacialPhases[1]);
				 }
				 break;
			}
	}			
	}
	
	/***
	 * 将选择的数据传递给发布项目页面
	 */
	private void back() {
		// Each label is followed by "#", as with the save button.
		StringBuilder sb=new StringBuilder();	
		if(selectedItem.size()>0){
			for (String string : selectedItem) {
					sb.append(string).append("#");
				}				
			}
			     AssetProducttypeActivity.this.selectedFinancialPhase=sb.toString();
			     // Unlike save, this is a new intent carrying only "inputData"; the result code
			     // matches save's 21.
			     Intent data = new Intent(AssetProducttypeActivity.this, AddAssetActivity.class);
			     data.putExtra("inputData", selectedFinancialPhase);
			     setResult(21, data);
			     finish();
	}
}
