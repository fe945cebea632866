package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens a command list's row: a lottery draw shows its results, a result or today's draw its
 * prizes, a forecast its numbers (one with a price once bought: CommandListFragment.askToBuy), a
 * story or an answer its page (previous and next walk the list from the tapped one), an offered
 * package its page. Headers open nothing.
 */
final class CommandListItemClickListener implements AdapterView.OnItemClickListener {
	final CommandListFragment fragment;

	CommandListItemClickListener(CommandListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= this.fragment.items.size() || this.fragment.loading) {
			return;
		}
		Object row = this.fragment.items.get(position);
		android.content.Context context = this.fragment.activity.getApplicationContext();
		Intent intent = null;
		if (row instanceof PopularItem) {
			intent = StringUtils.createViewIntent(((PopularItem) row).url);
		} else if (row instanceof LotteryResult) {
			LotteryResult draw = (LotteryResult) row;
			intent = new Intent().setClassName(context, "vn.ralrivo.vinabox.LotteryActivity");
			intent.putExtra("tl", draw.title);
			intent.putExtra("bd", draw);
		} else if (row instanceof PrizeEntry) {
			PrizeEntry prize = (PrizeEntry) row;
			if ("lot.sc".equals(this.fragment.command) && !ResponseMapper.isNullOrZero(prize.price)) {
				this.fragment.askToBuy(prize);
			} else if ("lot.sc".equals(this.fragment.command)) {
				intent = StringUtils.createIntent(context, "lot.buy", String.valueOf(prize.id), prize.title)
						.putExtra("key", prize.body);
			} else {
				intent = StringUtils.createIntent(context, "lot.le1", String.valueOf(prize.id), prize.title,
						prize.startTime, null);
			}
		} else if (row instanceof CallRecord) {
			// The reader's previous and next walk the list from the tapped row.
			CallRecord story = (CallRecord) row;
			StringUtils.getStore(context).setFirstList(this.fragment.items);
			StringUtils.getStore(context).setFirstIndex(position);
			if ("ho.ls".equals(this.fragment.command)) {
				intent = StringUtils.createWebIntent(context, story.title, "dt.ho", String.valueOf(story.id))
						.putExtra("sid", this.fragment.id);
			} else {
				intent = StringUtils.createWebIntent(context, story.title, story.title, "dt.rel", String.valueOf(story.id));
			}
		}
		if (intent != null) {
			this.fragment.startActivity(intent);
		}
	}
}
