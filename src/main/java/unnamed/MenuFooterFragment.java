/*
 * Bottom tab bar of the audio screen. Four tabs switch the host AudioActivity's ViewPager between
 * pages 0 and 3, and a play button reopens the player for the last tapped song. selectTab resets
 * every icon and label to its inactive look, then highlights one tab, sets the activity title and
 * moves the pager. type chooses the wording of the fourth tab. The play button relies on
 * MyApplication.sharedData and retryLimit, which SongItemClickListener sets when a song is opened.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.ralrivo.vinabox.AudioActivity;
import vn.ralrivo.vinabox.AudioPlayerActivity;
import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class MenuFooterFragment extends Fragment implements DialogInterface.OnClickListener{

	AudioActivity activity=null;
	String tag="MenuFooterFragment";
	
	ViewGroup container;
	LayoutInflater inflater;
	
	private View rootView;
	
	/**
	 * Compared with 2 in onCreateView, with 1 in selectTab, and with MyApplication.retryLimit for
	 * the play button.
	 */
	int type;
	
    ImageView firstIcon;
    ImageView secondIcon;
    ImageView playIcon;
    ImageView thirdIcon;
    ImageView fourthIcon;
    TextView firstLabel;
    TextView secondLabel;
    TextView playLabel;
    TextView thirdLabel;
    TextView fourthLabel;
    LinearLayout tabFirst;

    LinearLayout tabSecond;
    LinearLayout playButton;
    LinearLayout tabThird;
    LinearLayout tabFourth;
    
    /**
     * The fragment manager needs a no-argument constructor to re-create the fragment; the fields
     * are then filled in onAttach.
     */
    public MenuFooterFragment() {
    }

    /**
     * A footer that the fragment manager brings back after the activity is recreated takes its
     * activity and type from the activity it is attached to.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AudioActivity) activity;
        this.type = AudioActivity.getType(this.activity);
    }

    /**
     * Used when the activity builds the footer itself; onAttach later overwrites both fields from
     * the attached activity.
     */
    public MenuFooterFragment(final AudioActivity activity, final int type) {
        super();
        this.activity = activity;
        this.type = type;
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
       

        this.inflater = inflater;
        this.container=container;
        rootView = inflater.inflate(R.layout.layout_footer, container, false);
        
        tabFirst = (LinearLayout)rootView.findViewById(R.id.tabFirst);
        tabSecond = (LinearLayout)rootView.findViewById(R.id.tabSecond);
        playButton = (LinearLayout)rootView.findViewById(R.id.playButton);
        tabThird = (LinearLayout)rootView.findViewById(R.id.tabThird);
        tabFourth = (LinearLayout)rootView.findViewById(R.id.tabFourth);

        firstIcon = (ImageView)rootView.findViewById(R.id.firstIcon);
        secondIcon = (ImageView)rootView.findViewById(R.id.secondIcon);
        playIcon = (ImageView)rootView.findViewById(R.id.playIcon);
        thirdIcon = (ImageView)rootView.findViewById(R.id.thirdIcon);
        fourthIcon = (ImageView)rootView.findViewById(R.id.fourthIcon);
    
        firstLabel= (TextView)rootView.findViewById(R.id.firstLabel);
        secondLabel = (TextView)rootView.findViewById(R.id.secondLabel);
        playLabel = (TextView)rootView.findViewById(R.id.playLabel);
        thirdLabel = (TextView)rootView.findViewById(R.id.thirdLabel);
        fourthLabel = (TextView)rootView.findViewById(R.id.fourthLabel);
        
    	
        // The first tab starts highlighted, matching a ViewPager's default current item of 0.
        firstIcon.setImageResource(R.drawable.ic_ban_chay_active);
        firstLabel.setTextColor(activity.getResources().getColor(R.color.menu_text_fill));

        // Type 2 gets menu_rbt_top as the fourth label; any other value gets menu_store_top.
        if(type==2)
        {
        	fourthLabel.setText(activity.getString(R.string.menu_rbt_top));
        }
        else
        {
        	fourthLabel.setText(activity.getString(R.string.menu_store_top));
        }

        return rootView;
    }
    
    /**
     * Indexes 0 to 3 select tabFirst, tabSecond, tabThird and tabFourth; playButton has no page.
     * Any other index leaves every tab inactive and the pager unmoved. Must run after
     * onCreateView, since it uses the views found there.
     */
    public final void selectTab(final int index) {
    	firstLabel.setTextColor(activity.getResources().getColor(R.color.menu_text));
        secondLabel.setTextColor(activity.getResources().getColor(R.color.menu_text));
        playLabel.setTextColor(activity.getResources().getColor(R.color.menu_text));
        thirdLabel.setTextColor(activity.getResources().getColor(R.color.menu_text));
        fourthLabel.setTextColor(activity.getResources().getColor(R.color.menu_text));
    	
        firstIcon.setImageResource(R.drawable.ic_ban_chay);
        secondIcon.setImageResource(R.drawable.ic_khac);
        playIcon.setImageResource(R.drawable.ic_sspr);
        thirdIcon.setImageResource(R.drawable.ic_yeu_thich);
        fourthIcon.setImageResource(R.drawable.ic_tat_ca);

        switch(index)
        {
        case 0:
        	activity.viewPager.setCurrentItem(0);
        	activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.menu_store));
        	firstIcon.setImageResource(R.drawable.ic_ban_chay_active);
            firstLabel.setTextColor(activity.getResources().getColor(R.color.menu_text_fill));
        	break;
        case 1:
        	activity.viewPager.setCurrentItem(1);
        	activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.menu_other));
        	secondIcon.setImageResource(R.drawable.ic_khac_active);
            secondLabel.setTextColor(activity.getResources().getColor(R.color.menu_text_fill));
        	break;
        case 2:
        	activity.viewPager.setCurrentItem(2);
        	activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.menu_favorite));
        	thirdIcon.setImageResource(R.drawable.ic_yeu_thich_active);
            thirdLabel.setTextColor(activity.getResources().getColor(R.color.menu_text_fill));
        	break;
        case 3:
        	activity.viewPager.setCurrentItem(3);
        	// Case 3 also rewrites the fourth label, chosen here by type 1 rather than by type 2
        	// as in onCreateView.
        	if(type==1)
        	{
        		activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.menu_store_top));
        		fourthLabel.setText(activity.getApplicationContext().getString(R.string.menu_store_top));
        	}
        	else
        	{
        		activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.menu_rbt_top));
           		fourthLabel.setText(activity.getApplicationContext().getString(R.string.menu_rbt_top));
        	}
        	fourthIcon.setImageResource(R.drawable.ic_tat_ca_active);	
            fourthLabel.setTextColor(activity.getResources().getColor(R.color.menu_text_fill));
        	break;
        }
    }

	@Override
    public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
   	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
	
	/**
	 * Routes a tap on a tab or the play button by view id; other ids are ignored.
	 */
	public final void iconClick(View v)
	{
    	switch(v.getId())
    	{
    	case R.id.tabFirst :
    		selectTab(0);
    		break;
    	    		
    	case R.id.tabSecond :
    		selectTab(1);
    		break;
    		
    	case R.id.tabThird :
    		selectTab(2);
    		break;
    		
    	case R.id.tabFourth :
    		selectTab(3);
    		break;
    	
    	case R.id.playButton:
    		LotteryItem song=null;
    		try{
    			// A missing or non-LotteryItem sharedData leaves song null, because the cast
    			// failure is caught, and leads to the toast.
    			song=(LotteryItem)MyApplication.sharedData;}catch(Exception ex) {}

    		// The player opens only if a song was tapped and the songType stored in retryLimit
    		// equals this footer's type; the song's list position is sent as "id".
    		if(song!=null&&(type==MyApplication.retryLimit))
    		{           	
                Intent intent = new Intent(activity.getApplicationContext(), AudioPlayerActivity.class);
                intent.putExtra("cmd", "rbt.ls.mine");
                intent.putExtra("id", song.index);
                activity.startActivity(intent); 	
    		}
    		else
    		{
    			DialogUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.need_select_cvgh));
    		}
    		break;
    	}
	}
	
}
