/*
 * Holds the data and the bound views for a paged help dialog: hint strings, optional per-hint icon
 * ids, the start index, a show flag and a title. show() creates a PageDialog that takes this
 * controller and displays it. bindViews looks up views in the given dialog, so the public view
 * fields stay null until it has been called on a dialog whose layout is set. getLayoutId names
 * that layout resource, and getHintText and getHintIcon serve hints by index.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevo.android.config.AppConfig;

public class HelpDialogController {
	protected Activity activity;
	private PageDialog dialog;
	String hints[];
    private String title;
    protected TextView helpText;
    public ImageButton backButton;
    public ImageButton nextButton;
    public CheckBox dontShowCheckBox;
    public ImageView helpImage;
	public Button okButton;
    public Button urlButton;
    TextView backText;
    TextView nextText;
    boolean showHelp;
	int startIndex = 0;
    private Integer[] hintIcons;
    TextView dontShowText;
	
	public HelpDialogController(Activity activity, String[] hints, Integer[] hintIcons, int startIndex, boolean showHelp, String title){
		this.activity = activity;
		this.hints = hints;
		this.hintIcons = hintIcons;
		this.startIndex = startIndex;
		this.showHelp = showHelp;
		this.title = title;
	}
	
    /**
     * A new PageDialog is built on every call and replaces the previous reference; it is shown
     * only while the activity is not finishing.
     */
    public void show() {
       dialog = new PageDialog(this, activity, ThemeStyle.Transparent, title);
       if(!activity.isFinishing()){
          dialog.show();
       }
    }    
     
    public int getLayoutId(){
   		return LayoutResources.help_hints;
     }    
    
    /**
     * i indexes hints directly, so an out-of-range value throws ArrayIndexOutOfBoundsException.
     */
    public String getHintText(int i){
    	return hints[i];    	
    }    

     /**
      * -1 means no icon. It is returned when there is no icon array or when the entry at i is
      * null; otherwise the boxed id is unboxed.
      */
     public int getHintIcon(int i){
     	if(hintIcons == null) return -1;
     	if(hintIcons[i] != null) return hintIcons[i];
     	return -1;    	
     }
     
     public void bindViews(PageDialog dialog){
    	 backButton = (ImageButton) dialog.findViewById(ViewIds.help_back);
    	 backText = (TextView) dialog.findViewById(ViewIds.help_back_text);
    	 nextButton = (ImageButton) dialog.findViewById(ViewIds.help_next);
    	 nextText = (TextView) dialog.findViewById(ViewIds.help_next_text);
    	 helpText = (TextView) dialog.findViewById(ViewIds.help_text);
    	 // Only Error is caught around the image lookup, so such an error leaves helpImage null
    	 // and the remaining views are still bound.
    	 try {
    		 helpImage = (ImageView) dialog.findViewById(ViewIds.help_image);
    	 }
    	 catch(Error ex) {
    		 ex.printStackTrace();
    	 }
    	 dontShowCheckBox = (CheckBox) dialog.findViewById(ViewIds.dontshowagain);
    	 dontShowText= (TextView) dialog.findViewById(ViewIds.dontshowagainstr);
    	 okButton = (Button) dialog.findViewById(ViewIds.OK);
     	 urlButton = (Button) dialog.findViewById(ViewIds.URL_LINK);
     }
     
     /**
      * The body is empty, so the value is neither stored nor acted on here.
      */
     public void setDontShowAgain(boolean value){
     }
     
 	 public void openLink() {
     	// Goes through FileUtils.openUrl, so spaces in AppConfig.websiteUrl become "+" and request
     	// code 10000 applies.
     	FileUtils.openUrl(activity, AppConfig.websiteUrl);
	 }  
}
