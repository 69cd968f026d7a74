/*
 * Lets the user browse directories, tick files and return their absolute paths to the caller
 * through setResult. Intent extras set the start directory, whether folders or files are hidden,
 * an extension filter and single selection. showFileList rebuilds the list for one directory.
 * Tapping a folder descends into it, tapping a file opens it in a viewer, and the image button
 * goes up a level. Each row is a HashMap that holds the File, its display text, a checked flag
 * and, once decoded, an image thumbnail loaded by ThumbnailTask.
 */
package cn.welravia.common.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.welravia.common.utils.Alert;
import cn.welravia.common.utils.FileChooserFilter;
import cn.welravia.common.utils.ResourceIdUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class FileChooserActivity extends BaseActivity {
	
    /**
     * When true, ticking a file clears the file ticked before it.
     */
    private boolean isSingleSelected = false;
    /**
     * Start directory used when no extra supplies one.
     */
    private String sInitFileDir = "/sdcard/";
    private FileChooserFilter fileFilter = new FileChooserFilter();
    private SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    private DecimalFormat decimalFormat = (DecimalFormat)DecimalFormat.getInstance();
    /**
     * Row map ticked most recently; in single-selection mode its tick is cleared by the next one.
     */
    private HashMap<String, Object> lastSelectedItem = null;
    
    private ListView listViewExplorer;
    private EditText etDirct;
    private ImageButton imgBtn;
    private Button btnCancel;
    /**
     * fileCurrent is the directory shown, and fileList holds its filtered entries; the parent
     * button and onSelectConfirm read them.
     */
    private File fileCurrent;
    private File[] fileList;
    
    //初始化目录
    public static final String KEY_DATA_INIT_FILE_DIR = "key_init_file_dir"; 
    
    //是否只选择文件而不选择目录
    public static final String KEY_DATA_IS_HIDDEN_FOLDER = "key_is_display_folder"; 
    
    //是否隐藏文件
    public static final String KEY_DATA_IS_HIDDEN_FILE = "key_is_display_file"; 
    
    //是否只选择一个文件
    public static final String KEY_DATA_IS_SINGLESELECTED = "key_is_single_selected"; 
    
    //文件后缀类型
    public static final String KEY_DATA_FILEEXTEND_FILTER = "key_fileextend_allow"; 
    
    //返回值，已选择的文件列表
    public static final String KEY_RESULT_SELECTED_FILELIST = "key_result_selected_filelist"; 
    
	@Override
	public void onCreate(Bundle data) {
        super.onCreate(data);

        listViewExplorer = (ListView)findViewById(getResourceId("id", "listViewExplorer"));
        etDirct = (EditText)findViewById(getResourceId("id", "etDirectory"));
        imgBtn = (ImageButton)findViewById(getResourceId("id", "imgBtnParentDirct"));
        btnCancel = (Button)findViewById(getResourceId("id", "btnCancel"));

        // With no extras at all, the field defaults and the filter's own settings stay in force.
        Bundle bdParam = getIntent().getExtras();
        if(null != bdParam){
        	String initFileDir = bdParam.getString(KEY_DATA_INIT_FILE_DIR);
        	if(null == initFileDir){
        		initFileDir = sInitFileDir;
        	}
        	sInitFileDir = initFileDir;
        	
        	// getBoolean returns false for a missing key, so each flag is off unless the caller
        	// passes it.
        	Boolean isHiddenFolder = bdParam.getBoolean(KEY_DATA_IS_HIDDEN_FOLDER);
        	fileFilter.setHiddenDirectory(isHiddenFolder);
        	// With folders hidden, the parent button is removed too, which keeps the user in the
        	// start directory.
        	if(isHiddenFolder){
        		imgBtn.setVisibility(View.GONE);
        	}

        	boolean isHiddenFile = bdParam.getBoolean(KEY_DATA_IS_HIDDEN_FILE);
        	fileFilter.setHiddenFiles(isHiddenFile);
        	
        	String extendAllow = bdParam.getString(KEY_DATA_FILEEXTEND_FILTER);
        	fileFilter.setExtendAllow(extendAllow);
        	
        	isSingleSelected = bdParam.getBoolean(KEY_DATA_IS_SINGLESELECTED);
        }
        
        //返回上层目录
        imgBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// getParentFile is null at the file system root, so the click then does nothing.
				File parent = fileCurrent.getParentFile();
				if(null != parent){
					showFileList(parent.getAbsolutePath());
				}
			}
		});
        
        //取消列表
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				closedActivity();
			}
		});

        //确认选择
        Button btnSelOk = (Button)findViewById(getResourceId("id", "btnSelOk"));
        btnSelOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onSelectConfirm();
			}
		});
        
        // If the start directory cannot be listed, an alert is shown and no adapter is set.
        showFileList(sInitFileDir);
        
        //列表项点击
        listViewExplorer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adpView,
            		View view, int index, long id) {
        		MyAdapter adpFileList = (MyAdapter)adpView.getAdapter();
        		onListItemClick(adpFileList.getDataSource(), index);
        	}
        });
	}
	
	private void onSelectConfirm(){
		// Row positions run from 0 to fileList.length - 1, because showFileList builds one row per
		// entry. The paths of the ticked rows are collected.
		int size = (null == fileList) ? 0 : fileList.length;
		ArrayList<String> fileSelected = new ArrayList<String>();
    	for(int i=0; i<size; i++){
    		 HashMap<String, Object> data = ((HashMap<String, Object>)listViewExplorer.getItemAtPosition(i));
    		 Boolean isCheck = (Boolean)data.get("Item_Checked");
    		 if(null!=isCheck && isCheck){
    			 fileSelected.add(((File)data.get("Item_File")).getAbsolutePath());
    		 }
    	}
    	
    	// A directory with no entries returns RESULT_CANCELED. Otherwise RESULT_OK is returned
    	// with the list, which is empty when nothing is ticked.
    	if(size==0){ //如果列表为空，则直接关闭界面
    		setResult(RESULT_CANCELED);
    		finish();
    	}else{
	    	Intent intent = new Intent();
	    	Bundle data = new Bundle();
	    	data.putStringArrayList(KEY_RESULT_SELECTED_FILELIST, fileSelected);
	    	intent.putExtras(data);
	    	setResult(RESULT_OK,intent);
	    	finish();
    	}
	}
    
    /**
     * 设置文件列表
     * @param sFileDir
     */
    private void showFileList(String sFileDir){
    	
    	fileList = getFileList(sFileDir);
    	ArrayList<HashMap<String, Object>> listFileItem = new ArrayList<HashMap<String, Object>>();
    	// Sizes use the default locale's digit grouping, so 5,000,000 bytes / 1024 = 4882 shows as
    	// "4,882K".
    	decimalFormat.setGroupingSize(3);
    	if (fileList != null) {
    		for (File f : fileList) {
    			
    			String createTime = sf.format(new Date(f.lastModified()));
    			HashMap<String, Object> mapData = new HashMap<String, Object>();
    			mapData.put("Item_File", f);
    			mapData.put("Item_FileName", f.getName());
    			// Every row starts with the folder icon; getView replaces it for file rows.
    			mapData.put("Item_Icon", getResourceId("drawable","common_type_folder"));
    			mapData.put("Item_Checked", false);
    			if(f.isDirectory()){ //如果是目录
    				mapData.put("Item_FileInfo", createTime);
    				// Inserting at the front puts folders before files, with folders in reverse
    				// listFiles order and files in their original order.
    				listFileItem.add(0, mapData);
    			}else{
    				long fileLen = f.length();
    				String fileLenght;
    				if(fileLen < 1024){
    					fileLenght = decimalFormat.format(fileLen) + "byte";
    				}else{
    					// Integer division truncates, so 1536 bytes shows as "1K" and 500 bytes as
    					// "500byte".
    					fileLenght = decimalFormat.format(fileLen/1024) + "K";
    				}
    				mapData.put("Item_FileInfo", createTime + "  " + fileLenght);
    				listFileItem.add(mapData);
    			}
    		}
    		
			MyAdapter simpleAdapter = new MyAdapter(
					this,
					listFileItem, 
					getResourceId("layout","common_listview_explorer_item"),
					new String[]{"Item_Icon","Item_Checked","Item_FileName","Item_FileInfo"},
					new int[]{getResourceId("id", "icon"),getResourceId("id", "check"),getResourceId("id", "filename"),getResourceId("id", "fileinfo")});

			listViewExplorer.setAdapter(simpleAdapter);
			
    	} else {
    		// listFiles returns null when the path is not a directory it can read; the previous
    		// adapter then stays in place.
    		Alert.showMessage(this, "目标地址不存在，或者权限不足。");
    	}
    }

    /**
     * 获取文件列表
     * @param currentDir
     * @return
     */
    private File[] getFileList(String currentDir){

    	// The path box and fileCurrent change before listing, even when the listing then fails.
    	etDirct.setText(currentDir);
    	fileCurrent = new File(currentDir);
    	return fileCurrent.listFiles(fileFilter);
    }

    /**
     * 列表点击事件处理
     * @param data
     * @param index
     */
    private void onListItemClick(ArrayList<HashMap<String, Object>> data, int index){
    	
    	File f = (File)data.get(index).get("Item_File");
    	// Tapping a file opens it; ticking happens only through the row's checkbox.
    	if(f.isDirectory()){ //如果列表项是目录，则继续显示子目录文件列表
    		showFileList(f.getAbsolutePath());
    	}else{ //如果是文件，则查找相应的程序进行处理
    		startFileView(f);
    	}
    }
    
    private void onCheckChanged(ArrayList<HashMap<String, Object>> data, int index){
    	// Reading the flag first keeps a repeated click on the same row a toggle: the row is
    	// cleared, then set to the opposite of its earlier value.
    	Boolean isCheck = (Boolean)data.get(index).get("Item_Checked");
    	if(isSingleSelected && null != lastSelectedItem){
    		lastSelectedItem.put("Item_Checked", false);
    		((MyAdapter)listViewExplorer.getAdapter()).notifyDataSetChanged();
    	}

    	lastSelectedItem = data.get(index);
    	// The CheckBox has already toggled itself on the click, so only the row map needs updating
    	// here.
    	lastSelectedItem.put("Item_Checked", !isCheck);
    }
    
    /**
     * 查看文件
     * @param f
     */
    private void startFileView(File f){
    	
    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
    	Uri uri = Uri.fromFile(f);
    	String extension = null;

    	String fileName = f.getName();
    	try{
    		// The extension keeps its dot, so "A.PDF" gives ".pdf", then "tmp..pdf", and
    		// getFileExtensionFromUrl returns "pdf". With no dot, substring(-1) throws and
    		// extension stays null.
    		extension = fileName.substring(fileName.lastIndexOf("."));
    		extension = extension.toLowerCase();
    		
    	}catch (Exception e){
    	}
    	
    	String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
    			MimeTypeMap.getFileExtensionFromUrl("tmp." + extension));

    	if (type != null) {
    		try {
    			intent.setDataAndType(uri, type);
    			startActivityForResult(intent, 1);
    		}catch(ActivityNotFoundException ae){
    			Alert.showMessage(this,"您没有安装关联的查看程序，该文件类型为：" + type);
    		}
    	}else{
    		Alert.showMessage(this,"对不起，这是一个未知类型的文件，找不到关联程序。");
    	}
    }

	@Override
	public int getMainContentViewId() {
		return getResourceId("layout", "common_fileselector_activity");
	}
	
    /**
     * Adds per-row behaviour on top of SimpleAdapter's binding of icon, check, name and info. It
     * keeps the row list so that clicks map back to row maps.
     */
    class MyAdapter extends SimpleAdapter
	{
    	private FileChooserActivity fcActivity;
    	private ArrayList<HashMap<String, Object>> data;
    	
	    public MyAdapter(FileChooserActivity fcActivity,
	    		ArrayList<HashMap<String, Object>> data,
	    		int resource, String[] from, int[] to)
	    {
	           super(fcActivity, data, resource, from, to);
	           
	           this.fcActivity = fcActivity;
	           this.data = data;
	    }
	    
	    public ArrayList<HashMap<String, Object>> getDataSource(){
	    	return this.data;
	    }

	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	View view = super.getView(position, convertView, parent);
			
	    	ImageView imgType = (ImageView)view.findViewById(ResourceIdUtil.getResource(fcActivity.ClassR, "id", "icon"));
			CheckBox check = (CheckBox)view.findViewById(ResourceIdUtil.getResource(fcActivity.ClassR, "id", "check"));
			
			HashMap<String, Object> itemData = data.get(position);
			// The tag links the ImageView to its row, so a ThumbnailTask that finishes after the
			// view has been reused for another row leaves that view alone.
			imgType.setTag(itemData);
			File curFile = (File)itemData.get("Item_File");
			Boolean isDirect = curFile.isDirectory();
			if(isDirect){
				check.setVisibility(android.view.View.GONE);
			}else{
				check.setVisibility(android.view.View.VISIBLE);

				String sCurFileName = (String)itemData.get("Item_FileName");
	    		int dotIndex = sCurFileName.lastIndexOf(".");
	    		if(dotIndex>=0){
	    			// Keeps the text after the last dot; with no dot, the whole name is tested.
	    			sCurFileName = sCurFileName.substring(dotIndex+1);
	    		}

	    		Bitmap bm = (Bitmap)itemData.get("Bitmap");
	    		if(null != bm){//如果图片已解码 直接显示
	    			imgType.setImageBitmap(bm);
	    		}else if("JPG|JPEG|GIF|PNG|BMP".contains(sCurFileName.toUpperCase())){ //如果是图片 则解码文件
		    		ThumbnailTask scalePic = new ThumbnailTask(imgType, itemData);
		    		// Decodes off the UI thread and caches the bitmap in the row map under
		    		// "Bitmap", so later getView calls reuse it.
		    		scalePic.execute(new Void[]{null});
	    		}else{
	    			imgType.setImageResource(fcActivity.getResourceId("drawable","common_type_file"));
	    		}
			}
			
			final int index = position;
			// A fresh listener is bound on each call, so a reused view always ticks its current
			// row.
			check.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					fcActivity.onCheckChanged(data, index);
				}
			});
			
			return view;
	    }
	}
    
  class ThumbnailTask extends AsyncTask<Void, Bitmap, Bitmap> {
	   
	   private ImageView imgV;
	   private HashMap<String, Object> mapItem;
	   
	   public ThumbnailTask(ImageView imgV, HashMap<String, Object> mapItem){
	   		this.imgV = imgV;
	   		this.mapItem = mapItem;
	   		// The file icon shows as a placeholder while decoding runs.
	   		this.imgV.setImageResource(getResourceId("drawable","common_type_file"));
	   }

	   @Override
	   protected Bitmap doInBackground(Void... params) {
		   
		   Bitmap bitmap = null;
		   int destWidth = 80;
		   
		   File f = (File)mapItem.get("Item_File");
    		if(null != f && f.exists()){
    			
    			BitmapFactory.Options opts = new BitmapFactory.Options();
    			// The first pass reads only the image size, without allocating pixels.
    			opts.inJustDecodeBounds = true;
    			BitmapFactory.decodeFile(f.getAbsolutePath(), opts);

    			// A width of 800 gives 800 / 80 = 10. The decoder rounds this to a power of two,
    			// and any width under 80 gives 0, which it treats as 1.
    			int scaleSize =  opts.outWidth / destWidth;
    			
    			opts.inJustDecodeBounds = false;
    			opts.inSampleSize = scaleSize;
    			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
    		}

    		return bitmap;
	   }

	   @Override
	   protected void onPostExecute (Bitmap bitmap){
		   
		   // A null result leaves the placeholder in place and caches nothing, so the decode runs
		   // again on the next getView.
		   if(null != bitmap){
			   mapItem.put("Bitmap", bitmap);
			   // The bitmap is set only if the view is still tagged with this row.
			   if(imgV.getTag() == mapItem){
				   imgV.setImageBitmap(bitmap);
			   }
		   }
	   }
  }
}
