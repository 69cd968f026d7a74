/*
 * Runs a three-level category picker in a dialog. initData reads the top-level EventType list from
 * EventDataMgr and turns each entry into a button. A button press fills the second-level list
 * through getData and showRightData. A second-level tap fills the third-level list from that
 * item's children. The final choice is passed to OnSelectListener as a name/value map, and then
 * the dialog closes. leftLocation, rightLocation, clickLocation and thirdRightLoaction hold the
 * selection state that the button and row handlers share. init must create both adapters before
 * initData runs.
 */
package cn.welravia.community.service.module.demand.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.module.demand.adapter.CateListSimpleAdapter;
import cn.welravia.community.service.module.demand.om.EventType;
import cn.welravia.community.service.module.demand.tool.EventDataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SelectCategoryDialog extends Dialog{
    
	
	private OnSelectListener onSelectListener;	
	private TextView titleView;
	
    private Context mContext;
    
    private LinearLayout categoryLayout;
    
    private LinearLayout secLayout;
    
    private LinearLayout thirdLayout;
    
    
    
    private ListView listView;
    
    private ListView thirdlListView;
    
    /**
     * Wraps the listData instance itself, so that list is only ever cleared and refilled, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private CateListSimpleAdapter listAdapter;
    
    
    
    private CateListSimpleAdapter thirdListAdapter;
    //一级类别列表
    private List<EventType> mList = new ArrayList<EventType>(); 
    
    //二级类别列表
    private List<Map<String,String>> listData = new LinkedList<Map<String, String>>(); 
    //三级类别列表
    private List<Map<String, String>> thirdListData = new LinkedList<Map<String, String>>();
    
    //一级类别列表选择索引
    private int leftLocation = 0;
    //二级类别列表选择索引
    private int rightLocation = -1;
    //点击位置索引
    private int clickLocation = 0;
    //三级类别列表选择索引
    private int thirdRightLoaction = -1;

	/**
	 * Builds the whole dialog right away, including the category buttons, so EventDataMgr must
	 * already hold its list.
	 */
	public SelectCategoryDialog(Context context, OnSelectListener onSelectListener){
		super(context, R.style.CustomDialogStyle);
        mContext = context;
        this.onSelectListener = onSelectListener;
    	init();
	}
	

	public void init(){
		setContentView(R.layout.event_category_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText("分类选择");
		Button closeBtn = (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
		secLayout = (LinearLayout) findViewById(R.id.secLayout);
		listView = (ListView) findViewById(R.id.categoryList);
		listAdapter = new CateListSimpleAdapter(mContext, listData,
				R.layout.event_category_item_activity);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				// position also indexes mList.get(leftLocation).getChild(). This works because getData
				// builds listData from that child list in the same order.
				final Map<String, String> dataMap = listData.get(position);
				// Tapping the same second-level row again keeps the third-level highlight. Tapping
				// a different row clears it.
				if(rightLocation == position){
					thirdListAdapter.setRightLocation(thirdRightLoaction);
				}else{
					thirdRightLoaction = -1;
					thirdListAdapter.setRightLocation(thirdRightLoaction);
				}
				rightLocation = position;
				// clickLocation records which top-level button the current second-level highlight
				// belongs to. The button handler reads it.
				clickLocation = leftLocation;
				listAdapter.setRightLocation(rightLocation);
				listAdapter.notifyDataSetChanged();
				thirdListData.clear();
				thirdListData.addAll(getData(mList.get(leftLocation).getChild()
						.get(position)));
				thirdListAdapter.notifyDataSetChanged();
				// A noCheck value of "no" makes this row itself the answer. The dialog reports the
				// row after 250 ms, which lets the highlight be drawn first.
				if("no".equals(dataMap.get("noCheck"))){
 					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Reads listData when the Runnable runs, rather than using the dataMap
							// captured at tap time.
							Map<String, String> map = listData.get(position);
		 					onSelectListener.onSelect(map);
							dismiss();
						}
					}, 250);
 				}else{
					thirdListData.clear();
					thirdListData.addAll(getData(mList.get(leftLocation).getChild()
							.get(position)));
					thirdListAdapter.notifyDataSetChanged();
 				}
 			}
		});
		
		thirdLayout = (LinearLayout) findViewById(R.id.thirdLayout);
		thirdlListView = (ListView) findViewById(R.id.thirdList);
		thirdListAdapter = new CateListSimpleAdapter(mContext, thirdListData,
				R.layout.event_category_item_dialog);
		thirdlListView.setAdapter(thirdListAdapter);
		thirdlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
 				// A third-level tap is always final. The row is highlighted, then reported after
 				// 250 ms, then the dialog closes.
 				thirdRightLoaction = position;
				thirdListAdapter.setRightLocation(thirdRightLoaction);
				thirdListAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Map<String, String> map = thirdListData
								.get(position);
 	 					onSelectListener.onSelect(map);
						dismiss();
					}
				}, 250);
				
			}
		});
		
		// Must run after both adapters exist, because the button handlers and showRightData use
		// them.
		initData();
        
	}
	private void initData(){
		// If the list is empty, no buttons are built and both lists stay empty.
		if(EventDataMgr.getInstance().getEventTypeList().size()>0){
			mList = EventDataMgr.getInstance().getEventTypeList();
			try {
				
				for (int i = 0; i < mList.size(); i++) {
					final EventType eventType = mList.get(i);
					final int num = i;

					View btnLayout = LayoutInflater.from(mContext).inflate(
							R.layout.custom_btn_layout, null);
			 		Button button = (Button) btnLayout
							.findViewById(R.id.categoryBtn);
					button.setText(eventType.getName());
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Pressing the button that owns the current second-level selection
							// keeps its highlight. Any other button clears the second-level
							// highlight, the third-level list and its highlight. Example: a user
							// picks row 2 under button 0, then presses button 1, so rightLocation
							// becomes -1.
							if(clickLocation == num){
								listAdapter.setRightLocation(rightLocation);
								
								
							}else{
								rightLocation = -1;
								listAdapter.setRightLocation(rightLocation);
								thirdListData.clear();
								thirdRightLoaction = -1;
								thirdListAdapter.setRightLocation(thirdRightLoaction);
								thirdListAdapter.notifyDataSetChanged();
							}
 							leftLocation = num;
							setButtonSelected(categoryLayout, num);
							List<Map<String, String>> tempData = getData(eventType);
							showRightData(tempData);
							// A top-level category with no children is itself the answer. It is
							// reported at once, with only name and value and no delay.
							if(tempData.size()==0){
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", eventType.getName());
								map.put("value", eventType.getValue());
								onSelectListener.onSelect(map);
								dismiss();
							}
						}
					});
					categoryLayout.addView(btnLayout);
				}
				// Starts with the first button selected and its children shown. Index 0 exists
				// because the size was checked above.
				setButtonSelected(categoryLayout, 0);
				showRightData(getData(mList.get(0)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			
		}
	}
	
	/**
	 * Copies the children of eventType into maps with the keys name, value, dictPcode and noCheck,
	 * which the row handlers and showRightData read. A null or childless argument gives an empty
	 * list.
	 */
	public List<Map<String, String>> getData(EventType eventType) {
		List<Map<String, String>> temp = new LinkedList<Map<String, String>>();
		if (eventType == null || eventType.getChild().size() <= 0) {
			return temp;
		}
		temp = new LinkedList<Map<String, String>>();
		for (EventType eventVo : eventType.getChild()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", eventVo.getName());
			map.put("value", eventVo.getValue());
			map.put("dictPcode", eventVo.getDictPcode());
			map.put("noCheck", eventVo.getNocheck());
			temp.add(map);
		}
		return temp;
	}
	
	/**
	 * Matches child index i to category num. This relies on the buttons being added in the same
	 * order as mList.
	 */
	public void setButtonSelected(ViewGroup viewGroup, int num) {

		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = viewGroup.getChildAt(i);
			if (v instanceof LinearLayout) {
				LinearLayout linearLayout = (LinearLayout) v;
				Button button = (Button) linearLayout
						.findViewById(R.id.categoryBtn);
				if (i == num) {
					button.setSelected(true);
				} else {
					button.setSelected(false);
				}

			}

		}
	}
	
	/**
	 * Replaces the second-level data in place. An empty list hides both columns. Otherwise the
	 * second column is shown, and the third column is shown only when the first entry's dictPcode
	 * equals the fixed code below.
	 */
	public void showRightData(List<Map<String, String>> list) {
		listData.clear();
		listData.addAll(list);
		if(list !=null && list.size()==0){
			secLayout.setVisibility(View.GONE);
			thirdLayout.setVisibility(View.GONE);
		}else{
			//该父类别下显示三级列表
			if(!"A001093199855".equals(listData.get(0).get("dictPcode"))){
				secLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.GONE);
			}else{
				secLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.VISIBLE);
			}
		}
		listAdapter.notifyDataSetChanged();
	}
	/**
	 * Receives the chosen category map. The dialog calls it once, just before dismissing.
	 */
	public interface  OnSelectListener{
		public void onSelect( Map<String, String> data);
	}

}
