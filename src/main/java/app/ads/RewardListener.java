package app.ads;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.concurrent.TimeUnit;

import app.extras.AppSettings;
import app.extras.RewardedAdHelper;
import app.extras.SupportManager;
import app.tasks.TaskHolder;

/**
 * The reward of a watched video: the ads stay away for SUPPORT_DURATION. The end time is stored
 * with its device-bound hash, so SupportManager.getSupportState reports 1 until then.
 */
public final class RewardListener implements OnUserEarnedRewardListener {
    public static final long SUPPORT_DURATION = TimeUnit.HOURS.toMillis(24);

    public final RewardedAdHelper helper;

    public RewardListener(RewardedAdHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        AppSettings settings = helper.settings;
        // The end is counted from the current wall-clock time. A reward at t ms ends at t +
        // 86,400,000.
        long end = System.currentTimeMillis() + SUPPORT_DURATION;
        settings.putBoolean("support", true);
        settings.putLong("support_end", end);
        // The hash is built from the same end value stored just above. The end and the hash have
        // to be written as a pair.
        settings.putString("support_hash", SupportManager.computeSupportHash(end));
        // The holder is set whenever the settings screen wired the support dialog; its manager
        // re-reads the state and tells the dialog.
        TaskHolder holder = helper.loadCallback;
        if (holder != null) {
            holder.supportManager.applySupport(false);
        }
    }
}
