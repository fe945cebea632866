package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.R;

final class RoomBadgeClickListener implements View.OnClickListener {
  final RoomListFragment fragment;
  
  RoomBadgeClickListener(RoomListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    // Hides the badge right away, then starts the "zz.hs" activity built by StringUtils.a.
    fragment.badgeLayout.setVisibility(View.GONE);
    Intent intent = StringUtils.createIntent(fragment.activity, "zz.hs", "0", fragment.getString(R.string.confirm_title));
    fragment.activity.startActivity(intent);
  }
}
