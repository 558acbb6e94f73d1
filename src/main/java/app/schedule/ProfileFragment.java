/*
 * The profile tab. onViewCreated wires its buttons and a TaskViewModel observer, and onResume and
 * ActivityTask redraw the account state from FirebaseAuth. A click starts anonymous sign-in, asks
 * before signing out, or opens one of four activities. The sign-in task completes into
 * CallbackDispatcher kind 9 with the sign-in view model, whose observed result goes to
 * ResultObserver kind 3. refresh(true) starts a background sync of the bookmarks store whenever a
 * user is signed in.
 */
package app.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ads.BooleanCallback;
import app.dispatch.CallbackDispatcher;
import app.state.BookmarksViewModel;
import app.tasks.TaskRunnable;
import app.ui.listeners.MainDialogListener;
import app.ui.listeners.ResultObserver;
import app.ui.listeners.SimpleDialogListener;
import app.viewmodel.TaskViewModel;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.ui.activity.About;
import com.weldalin.railwayservice.ui.activity.Help;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.SettingsPage;
import com.weldalin.railwayservice.ui.activity.Sponsor;

/**
 * The third tab, the profile page: the account state with sign in and sign out, and the ways to
 * Settings, Help, About and Support.
 */
public final class ProfileFragment extends Fragment implements View.OnClickListener, BooleanCallback {

    /**
     * FirebaseAuth.getInstance gives the shared instance, and getCurrentUser is read fresh on
     * every refresh, so the page follows a sign-in or sign-out made anywhere in the app.
     */
    public final FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Set in onViewCreated from the app component's bookmarksProvider; refresh hands its store to
     * the sync thread.
     */
    public BookmarksViewModel stateHolder;
    public TaskViewModel signIn;
    /**
     * These views are set in onViewCreated and setSignedIn uses them without checks; refresh keeps
     * it from running without a view through its getView test.
     */
    public TextView accountText;
    public View signInButton, signOutButton;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateHolder = ((Core) requireActivity().getApplication()).getAppComponent().bookmarksProvider.get();
        accountText = view.findViewById(R.id.account_text);
        signInButton = view.findViewById(R.id.sign_in_btn);
        signOutButton = view.findViewById(R.id.sign_out_btn);
        // One listener serves all six buttons; onClick tells them apart by view id.
        signInButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        view.findViewById(R.id.settings_btn).setOnClickListener(this);
        view.findViewById(R.id.help_btn).setOnClickListener(this);
        view.findViewById(R.id.about_btn).setOnClickListener(this);
        view.findViewById(R.id.support_btn).setOnClickListener(this);
        // The sign-in result (true or false) arrives here and goes on to TaskRunner 11.
        signIn = new ViewModelProvider(this).get(TaskViewModel.class);
        signIn.taskResult.observe(getViewLifecycleOwner(), new ResultObserver(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((Core) requireActivity().getApplication()).logTiming("Profile.onResume", ((Main) requireActivity()).startTime);
        // false only redraws the account state; it never starts the sync thread.
        refresh(false);
    }

    @Override
    public final void onClick(View v) {
        // A click that arrives after the page is detached is dropped.
        FragmentActivity activity = currentActivity();
        if (activity == null) return;
        int id = v.getId();
        if (id == R.id.sign_in_btn) {
            ((Task) auth.signInAnonymously()).addOnCompleteListener(new CallbackDispatcher(9, signIn, activity));
        } else if (id == R.id.sign_out_btn) {
            // Confirmed as in Settings; MainDialogListener's default case signs out.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.log_out) + "?");
            // MainDialogListener kind 5 receives the Ok press; signing out happens only on that
            // path, never on cancel.
            builder.setPositiveButton("Ok", new MainDialogListener(this, 5));
            builder.setNegativeButton(android.R.string.cancel, new SimpleDialogListener(3));
            builder.show();
        } else if (id == R.id.settings_btn) {
            startActivity(new Intent(activity, SettingsPage.class));
        } else if (id == R.id.help_btn) {
            startActivity(new Intent(activity, Help.class));
        } else if (id == R.id.about_btn) {
            startActivity(new Intent(activity, About.class));
        } else {
            // Only the six buttons above have this listener, so the one id left to reach this
            // branch is support_btn.
            startActivity(new Intent(activity, Sponsor.class));
        }
    }

    // Null once the page is no longer attached.
    public final FragmentActivity currentActivity() {
        // Both checks must pass; onClick and ActivityTask use the null to skip their work.
        return (isAdded() && getActivity() != null) ? getActivity() : null;
    }

    public final void setSignedIn(boolean signedIn) {
        // signedIn and the user are checked together for the text, so signedIn true with no
        // current user still shows the signed-out text, while the buttons follow signedIn alone.
        FirebaseUser user = auth.getCurrentUser();
        accountText.setText(signedIn && user != null
                ? getString(R.string.account_signed_in, user.getUid()) : getString(R.string.account_signed_out));
        signInButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        signOutButton.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the current account state. With sync (after a sign-in) the lists are reloaded and the
     * account sync runs, so an account's saved lists come back and the local ones go up.
     */
    public final void refresh(boolean sync) {
        // Before the view exists or after it is destroyed, refresh does nothing, so a posted call
        // cannot touch missing views.
        if (getView() == null) return;
        FirebaseUser user = auth.getCurrentUser();
        setSignedIn(user != null);
        // The sync runs on a new thread with TaskRunnable kind 4 on the store; nothing here waits
        // for it or hears when it ends.
        if (sync && user != null) new Thread(new TaskRunnable(stateHolder.store, 4)).start();
    }

    /**
     * The account's flag "s" on the account database, read after each sign-in. Nothing on this
     * page depends on it.
     */
    @Override
    public final void onResult(Boolean value) {
    }
}
