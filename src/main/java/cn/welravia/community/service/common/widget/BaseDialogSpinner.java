/*
 * Labelled field that opens a picker dialog when its value text is tapped, and keeps the chosen
 * WidgetItem as the selection. A subclass supplies the layout and the label and value views.
 * initSpinnerView inflates that layout into this view, reads the ExpendAttr attributes and wires
 * the tap handler. The spinnerType attribute picks which dialog is built on the first tap; that
 * dialog is then reused. Each dialog's callback updates the selection and the shown text, then
 * calls afterClickListener. Items come from setSpinnerItem, and the getters report the selection,
 * or NotSelect where that part of it is empty.
 */
package cn.welravia.community.service.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.CustomGridDialog;
import cn.welravia.community.service.common.dialog.CustomLetterDialog;
import cn.welravia.community.service.common.dialog.CustomListDialog;
import cn.welravia.community.service.common.dialog.SelectGridDialog;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.utils.DensityUtil;
import cn.welravia.community.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogSpinner extends LinearLayout {

	/**
	 * Returned by the getters when the selection lacks a part, and shown by setSelectedByValue
	 * when no item matches.
	 */
	public static final String NotSelect = "";
	
    public static final String ANDROID_SCHEMAS = "http://schemas.android.com/apk/res/android";
	/**
	 * The widget's own item list; setSpinnerItem clears and refills it rather than replacing the
	 * reference.
	 */
	private List<WidgetItem> list = new ArrayList<WidgetItem>();
	/**
	 * These three are called from the constructor chain, before a subclass's own fields and
	 * constructor body have run, so implementations must not rely on subclass state.
	 */
	protected abstract int getLayoutId();
	/**
	 * Must return an ExpandRequiredText inside the inflated layout, and getSpinnerView a TextView,
	 * or the casts in initSpinnerView fail.
	 */
	protected abstract View getLableView();
	protected abstract View getSpinnerView();
	private ExpandRequiredText labelView;  
	private TextView spinnerView;   
	private int spinnerType;
	private String spinnerTitle;    	
    private Context mContext;
    /**
     * Starts as an empty item; after a list, grid or letter pick it is the object the dialog
     * passed back, not a copy.
     */
    private WidgetItem selectItem = new WidgetItem();
    /**
     * Built on the first tap for the chosen spinnerType and kept for later taps; type 3 leaves it
     * null.
     */
    private Dialog dialog;
    /**
     * Optional hook run after a selection has been applied; it receives the tapped value view.
     */
    private View.OnClickListener afterClickListener;
    
    // 存放机构的id  查询用
    private String infoOrgId;
    private String infoOrgCode; 
    
    // 存放所属网格id  查询用
    private String gridId; 
    
    // 存放对应事件id  查询用
    private String eventId;
    
    // 存放对应部件id  查询用
    private String nodeId;
    
    public BaseDialogSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);  
        initSpinnerView(context,attrs);
    }
    public void initSpinnerView(final Context context,AttributeSet attrs){
    	mContext = context;
    	
        LayoutInflater inflater = (LayoutInflater) context
 	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view first, so getLableView and getSpinnerView can look
        // up their views inside it.
        LinearLayout convertView = (LinearLayout)inflater.inflate(getLayoutId(),this);
    	TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ExpendAttr);
    	labelView = (ExpandRequiredText)getLableView(); 
        spinnerView = (TextView)getSpinnerView(); 
        // An unset type reads as 0, which falls through to the list dialog.
        spinnerType=a.getInt(R.styleable.ExpendAttr_spinnerType,0);
        spinnerTitle=a.getString(R.styleable.ExpendAttr_spinnerTitle);
        //showDialog
        spinnerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Only a tap with no dialog yet builds one; later taps skip straight to re-marking
				// the items.
				if(null==dialog){
					// 2: 字母索引, 1: 宫格, 8: 网格目录树, 3: 不创建弹出框, 其它: 列表
					if(spinnerType==2){
						dialog = new CustomLetterDialog(mContext,spinnerTitle,list,new CustomLetterDialog.OnLetterItemSelect() {
							@Override
							public void onSelect(WidgetItem wi) {
								selectItem = wi;
								spinnerView.setText(wi.getText());
								if(afterClickListener!=null){
									afterClickListener.onClick(v);
								}
							}
						});
					}else if(spinnerType==1){
						dialog = new CustomGridDialog(mContext,spinnerTitle,list,new CustomGridDialog.OnGridItemSelect() {
							@Override
							public void onSelect(WidgetItem wi) {
								selectItem = wi;
								spinnerView.setText(wi.getText());
								if(afterClickListener!=null){
									afterClickListener.onClick(v);
								}
								
								
							}
						});
					}else if(spinnerType==8){	
						// 网格目录树弹出框
						dialog = new SelectGridDialog(mContext,new TreeNodeListener() {
							@Override
							public void listener(TreeMetadata data) {
								
								// Tree picks fill the existing selection field by field: the flag
								// becomes both value and grid id, desc becomes code, and the org
								// id and code are kept for queries.
								spinnerView.setText(data.getText());
								selectItem.setValue(data.getFlag());
								selectItem.setText(data.getText());
								selectItem.setCode(data.getDesc());
								setInfoOrgCode(data.getInfoOrgCode());
								setInfoOrgId(data.getInfoOrgId());
								
								setGridId(data.getFlag());
								if(afterClickListener!=null){
									afterClickListener.onClick(v);
								}
							}
						});
				
					}else if(spinnerType != 3){
						dialog = new CustomListDialog(mContext,spinnerTitle,list,new CustomListDialog.OnListItemSelect() {
							@Override
							public void onSelect(WidgetItem wi) {
								selectItem = wi;
								spinnerView.setText(wi.getText());
								if(afterClickListener!=null){
									afterClickListener.onClick(v);
								}
							}
						});
					}					
				}else{
					// Before reshowing, checks each item whose value equals the selection's value
					// and unchecks the rest. This lets the reused dialog reflect picks made by
					// setSelectedByValue or earlier taps.
					for(WidgetItem wi:list){
						if(wi.getValue().equals(selectItem.getValue())){
							wi.setCheck(true);
						}else{ 
							wi.setCheck(false);
						}
					}
				}				
				
			   AlertDialogUtils.showDialog(mContext, dialog);
			};
		});
        
        boolean isRequired = a.getBoolean(R.styleable.ExpendAttr_labelRequired,false);
        labelView.setLabelRequired(isRequired);
        // Width in dp. The default 0 keeps the layout's own width; any other value fixes the label
        // to that width converted to pixels, with wrap-content height.
        int dip = a.getInt(R.styleable.ExpendAttr_labelWidth,0);
		if(dip!=0){
			LayoutParams lp = new LayoutParams(DensityUtil.dip2px(context, dip), LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(lp);			
		}
        // A non-blank android:text on the element wins over the custom labelText attribute.
        String textLabel=attrs.getAttributeValue(ANDROID_SCHEMAS, "text");        
        labelView.setText(null!=textLabel && textLabel.trim().length()>0?textLabel:a.getString(R.styleable.ExpendAttr_labelText));
        
        // Recycled last, after every attribute read, so any new reads must stay above this line.
        a.recycle();           
    }
    /**
     * Copies the given items, and null just empties the list. The first tap builds its dialog from
     * this list.
     */
    public void setSpinnerItem(List<WidgetItem> list){
    	this.list.clear();
    	if (list != null) {
    		this.list.addAll(list);
    	}
    }
    /**
     * Falls back to NotSelect when the selection has no value.
     */
    public String getSelectedItemValue(){ 
    	return StringUtil.isEmptyOrNull(selectItem.getValue())?NotSelect:selectItem.getValue();
    }   
    /**
     * Checks each item whose value equals value and unchecks the rest; with duplicates, the last
     * match becomes the selection. An empty value clears every check and resets the selection to a
     * fresh item. If nothing matches, the shown text becomes NotSelect while the previous
     * selection is kept.
     */
    public void setSelectedByValue(String value){
    	String text=NotSelect;
    	if(StringUtil.isEmptyOrNull(value.toString())){
	    	for(int i=0;i<list.size();i++){
	    		list.get(i).setCheck(false);
	    	}
	    	selectItem = new WidgetItem();
	    	text=NotSelect;
    	}else{
    		for(int i=0;i<list.size();i++){
    			WidgetItem wi=list.get(i);
    			if(value.equals(wi.getValue())){
    				wi.setCheck(true); 
    				selectItem = wi;
    				text=wi.getText();
    			}else{
    				wi.setCheck(false);
    			}
    		}
    	}
    	spinnerView.setText(text);
    }  
    /**
     * Changes only the shown text; the selection, and so getText, are untouched.
     */
    public void setValue(String value){
	    spinnerView.setText(value);
    }
    /**
     * Returns the shown text, which can differ from getText after setValue or setText.
     */
    public String getValue(){
    	return (String) spinnerView.getText();
    }  
    /**
     * This and the following setters edit the current selection object in place rather than
     * replacing it.
     */
    public void setSelectedItemValue(String value){
	    selectItem.setValue(value);
    }
    public String getText(){
    	return StringUtil.isEmptyOrNull(selectItem.getText())?NotSelect:selectItem.getText();
    }
    public void setText(String text){
	    selectItem.setText(text);
    }
    
    public String getCode(){
    	return StringUtil.isEmptyOrNull(selectItem.getCode())?NotSelect:selectItem.getCode();
    }
    public void setCode(String code){
	    selectItem.setCode(code);
    }
    public String getInfoOrgId() {
		return infoOrgId;
	}
	public String getInfoOrgCode() {
		return infoOrgCode;
	}
	public void setInfoOrgId(String infoOrgId) {
		this.infoOrgId = infoOrgId;
	}
	public void setInfoOrgCode(String infoOrgCode) {
		this.infoOrgCode = infoOrgCode;
	}
    public String getGridId() {
		return gridId;
	}
	public void setGridId(String gridId) {
		this.gridId = gridId;
	}
	public String getEventId() {
		return eventId;
	}
	
	/**
	 * 返回该类型部件的id
	 * @return
	 */
	public String getNodeId() {
		return nodeId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	/**
     * 设置是否可点
     * @param isClick
     */
    @Override
    public void setClickable(boolean isClick){
    	// Overrides the layout's own clickability: only the value view is toggled, and that view
    	// is what opens the dialog.
    	spinnerView.setClickable(isClick);
    }
	public OnClickListener getAfterClickListener() {
		return afterClickListener;
	}
	public void setAfterClickListener(OnClickListener afterClickListener) {
		this.afterClickListener = afterClickListener;
	}
	public void setTextViewBackground(int res) {
		spinnerView.setBackgroundResource(res);
	}
	public void setTextViewHint(String str) {
		spinnerView.setHint(str);
	} 	
	
}
