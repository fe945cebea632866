package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.ralrivo.vinabox.R;

/**
 * Two-part footer menu. The TYPE byte in the arguments picks which half is highlighted and
 * clickable.
 */
public final class ChatMenuFragment extends Fragment 
																implements DialogInterface.OnClickListener {
	String TAG = "ChatMenuFooterFragment";
	byte menuType = 0;
	
	private View rootView;
	
	LayoutInflater inflater;
  ViewGroup container;
  
  LinearLayout headerLayout;
  LinearLayout footerLayout;
  TextView firstText;
  TextView secondText;
  
	@Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.inflater = inflater;
    this.container = container;
    
    rootView = inflater.inflate(R.layout.panel_footer, container, false);
    headerLayout = (LinearLayout) rootView.findViewById(R.id.headerLayout);
    footerLayout = (LinearLayout) rootView.findViewById(R.id.footerLayout);
    firstText = (TextView) rootView.findViewById(R.id.footerFirstText);
    secondText = (TextView) rootView.findViewById(R.id.footerSecondText);
    
    return rootView;
  }
	
	@Override
  public final void onActivityCreated(Bundle b) {
    super.onActivityCreated(b);
    
    // TYPE 0 makes the footer clickable, which opens "zz.ct". TYPE 1 makes the header clickable,
    // which opens "zz.hs". Any other value sets no colours or clicks, and a missing key reads as
    // 0.
    menuType = getArguments().getByte("TYPE");
    
    if(menuType == 0){
    	headerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.ACTIVE_COLOR));
    	footerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.BLUE_COLOR));
    	
    	firstText.setTextColor(getActivity().getResources().getColor(R.color.WHITE_COLOR));
    	secondText.setTextColor(getActivity().getResources().getColor(R.color.TOPIC_BACKGROUND));
    	
    	footerLayout.setOnClickListener(new ChatMenuFirstClickListener(this));
    	
    } else if(menuType == 1) {
    	headerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.BLUE_COLOR));
    	footerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.ACTIVE_COLOR));
    	
    	firstText.setTextColor(getActivity().getResources().getColor(R.color.TOPIC_BACKGROUND));
    	secondText.setTextColor(getActivity().getResources().getColor(R.color.WHITE_COLOR));
    	
    	
    	headerLayout.setOnClickListener(new ChatMenuSecondClickListener(this));
    }
    
  }
  
	/**
	 * Required by DialogInterface.OnClickListener; dialog clicks are ignored.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
