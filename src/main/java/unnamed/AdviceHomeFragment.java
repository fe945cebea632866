package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import vn.ralrivo.vinabox.R;

/**
 * The advice (questions and answers) home: the advice categories (ho.cat of the root category 1),
 * shown by a ContentListFragment inside this one; a category opens its questions (ho.ls).
 */
public final class AdviceHomeFragment extends Fragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout content = new FrameLayout(inflater.getContext());
		content.setId(R.id.advice_content);
		return content;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getChildFragmentManager().findFragmentById(R.id.advice_content) == null) {
			Fragment categories = new ContentListFragment();
			Bundle args = new Bundle();
			args.putString("cmd", "ho.cat");
			args.putString("id", "1");
			categories.setArguments(args);
			getChildFragmentManager().beginTransaction().add(R.id.advice_content, categories).commit();
		}
	}
}
