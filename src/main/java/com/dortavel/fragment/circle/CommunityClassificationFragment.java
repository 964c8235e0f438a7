/*
 * Shows a two-level picker of community boards: a parent list and, for a parent with children, a
 * child list that slides in over the right half of the screen. Data comes from the presenter,
 * which loadData asks once to load communities from the JSON argument and the post-mode flag; it
 * answers through showParentList, onChildDataLoaded or showError. Taps on both lists go through
 * one shared listener that dispatches on which ListView was hit. In post mode, choosing a leaf
 * community hands its id and name back to the hosting activity as a result and finishes it;
 * otherwise a tap opens another screen through IntentNavigator.
 */
package com.dortavel.fragment.circle;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.contract.CommunityListContract;
import com.dortavel.answerdetails.presenter.CommunityListPresenter;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.ChildCommunityEntity;
import com.dortavel.entity.circle.ParentCommunityEntity;
import com.dortavel.module.circle.ChildBoardAdapter;
import com.dortavel.module.circle.CircleBoardAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 社区分类列表页
 */
public class CommunityClassificationFragment extends BaseMvpFragment
        implements CommunityListContract.CommunityListView {
    @BindView(R.id.lv_parent_board)
    ListView lvParentBoard;
    @BindView(R.id.lv_child_board)
    ListView lvChildBoard;
    @BindView(R.id.rlyt_community_classification)
    RelativeLayout rlytCommunityClassification;
    private Unbinder unbinder;
    private View rootView;
    CircleBoardAdapter parentAdapter;
    ChildBoardAdapter childAdapter;
    protected int screenWidth;
    /**
     * Half the display width in pixels, set in setupTransitions. It is both the slide distance of
     * the child list and the width of each list while the child list is shown.
     */
    private int halfScreenWidth = 0;
    /**
     * True from startTransition to endTransition of the layout animation; parent clicks are
     * ignored while it is set.
     */
    private boolean transitioning;
    private LoadingDialog loadingDialog;
    /**
     * Index of the parent whose children are on display, or -1 before any parent is chosen; a
     * second tap on the same index hides the child list.
     */
    private int selectedParentPosition = -1;
    private boolean isPostMode = false;
    /**
     * Child index picked through childLoadListener, kept until onChildDataLoaded highlights it and
     * puts it back to -1.
     */
    private int selectedChildPosition = -1;
    private String classificationJson;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return asView();
    }

    public CommunityListContract.CommunityListPresenter newPresenter() {
        return new CommunityListPresenter();
    }

    /**
     * The two argument keys written here are the ones onCreate reads back, so they must stay in
     * step.
     */
    public static CommunityClassificationFragment newInstance(String classificationJson, boolean isPostMode) {
        CommunityClassificationFragment fragment = new CommunityClassificationFragment();
        Bundle args = new Bundle();
        args.putString("classificationJson", classificationJson);
        args.putBoolean("isPostMode", isPostMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classificationJson = getArguments().getString("classificationJson");
            isPostMode = getArguments().getBoolean("isPostMode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so binding, listeners and transitions
        // are set up only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_classification, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // initViews must run before setupTransitions, because halfScreenWidth is derived from
            // screenWidth; a 1080-pixel-wide display gives 540.
            initViews();
            setupTransitions();
        } else {
            // A view can have only one parent, so the cached view is removed from its
            // previous container, and only it.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on each view creation, but loadData guards on the adapters being null, so the
        // presenter is asked only once per fragment instance.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing would stay bound to the window of an activity that is going away,
        // so it is dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Reads the display width in pixels from the activity's window manager and gives both lists
     * the same click listener.
     */
    private void initViews() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

        lvParentBoard.setOnItemClickListener(itemClickListener);
        lvChildBoard.setOnItemClickListener(itemClickListener);
    }

    private void loadData() {
        // The parent adapter is attached before the load is requested, so showParentList always
        // finds it set.
        if (parentAdapter == null) {
            parentAdapter = new CircleBoardAdapter(getActivity());
            lvParentBoard.setAdapter(parentAdapter);
            ((CommunityListContract.CommunityListPresenter) getPresenter()).loadCommunities(classificationJson, isPostMode);
        }

        if (childAdapter == null) {
            childAdapter = new ChildBoardAdapter(getActivity());
            lvChildBoard.setAdapter(childAdapter);
            // The child adapter reports a child choice through this listener, which starts the
            // collect request and the loading dialog.
            childAdapter.setChildLoadListener(childLoadListener);
        }
    }

    /**
     * Builds the animation of the container: the child list slides in from halfScreenWidth to 0
     * when it appears and slides back out when it goes, 2000 ms each way. One animator serves both
     * the APPEARING and CHANGE_APPEARING types, and another serves both disappearing types.
     */
    private void setupTransitions() {
        halfScreenWidth = (screenWidth / 2);
        LayoutTransition transition = new LayoutTransition();
        ObjectAnimator appearingAnimator = ObjectAnimator.ofFloat(lvChildBoard, "translationX", halfScreenWidth * 1f, 0f);
        appearingAnimator.setDuration(2000);
        transition.setAnimator(LayoutTransition.APPEARING, appearingAnimator);
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, appearingAnimator);


        ObjectAnimator disappearingAnimator = ObjectAnimator.ofFloat(lvChildBoard, "translationX", 0f, halfScreenWidth * 1f);
        disappearingAnimator.setDuration(2000);
        transition.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnimator);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, disappearingAnimator);

        // At the start of an appearing transition the child list is pinned to the right half; at
        // its end the parent list shrinks to the left half. When a disappearing transition starts,
        // the parent list goes back to full width.
        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                transitioning = true;
                switch (transitionType) {
                    case LayoutTransition.APPEARING:
                    case LayoutTransition.CHANGE_APPEARING:
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(halfScreenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // These fields become null once the binding is cleared in onDestroy; the
                        // checks skip the layout change in that case.
                        if (lvChildBoard != null) {
                            lvChildBoard.setLayoutParams(params);
                        }

                        break;

                    case LayoutTransition.DISAPPEARING:
                    case LayoutTransition.CHANGE_DISAPPEARING:
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        if (lvParentBoard != null) {
                            lvParentBoard.setLayoutParams(params2);
                        }
                        break;
                }
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                // There is no disappearing case here, since the parent list already takes back
                // full width when that transition starts.
                transitioning = false;
                switch (transitionType) {
                    case LayoutTransition.APPEARING:
                    case LayoutTransition.CHANGE_APPEARING:
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(halfScreenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        if (lvParentBoard != null) {
                            lvParentBoard.setLayoutParams(params);
                        }
                        break;
                }
            }
        });
        rlytCommunityClassification.setLayoutTransition(transition);
    }

    @Override
    public void showParentList(ArrayList<ParentCommunityEntity> boardList) {
        parentAdapter.setBoards(boardList);
    }

    @Override
    public void onChildDataLoaded() {
        // The presenter may answer after the fragment has left its activity; getActivity and the
        // dialog are not touched then.
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The stored position is highlighted once and then reset, so a later load does not reuse a
        // stale choice.
        childAdapter.highlightChild(selectedChildPosition);
        selectedChildPosition = -1;
    }

    @Override
    public void showError(String reason) {
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        IntentNavigator.showToast((Context) getActivity(), (Object) reason);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The source is told apart by object identity with the two bound lists.
            if (parent == lvChildBoard) {
                onChildItemClick(position);
            } else if (parent == lvParentBoard) {
                onParentItemClick(position);
            }
        }
    };

    private void onChildItemClick(int position) {
        if (!isAdded()) {
            return;
        }

        ChildCommunityEntity communityEntity = childAdapter.getChild(position);

        // In post mode the chosen child is sent back as the result, with its id turned into a
        // string under "projectID", and the activity is finished.
        if (isPostMode) {
            Intent intent = new Intent();
            intent.putExtra("projectID", String.valueOf(communityEntity.CommunityId));
            intent.putExtra("projectName", communityEntity.CommunityName);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (communityEntity.HasChild) {
            IntentNavigator.startAreaColumn(getActivity(), communityEntity.CommunityId, communityEntity.CommunityName);
        } else {
            IntentNavigator.startCommunityHome((Context) getActivity(), communityEntity.CommunityId);
        }

        // After a child is handled, the child list is hidden and the parent highlight cleared.
        if (lvChildBoard.isShown()) {
            parentAdapter.setSelectedPosition(-1);
            lvChildBoard.setVisibility(View.GONE);
        }
    }

    private void onParentItemClick(int position) {
        // The checks run in this order: a leaf outside post mode opens its home page, a leaf in
        // post mode is returned as the result, CommunityType 1 opens the area column, and any
        // other parent toggles the child list. A parent with HasChild true and CommunityType 1
        // therefore opens the area column and never expands.
        ParentCommunityEntity communityEntity = parentAdapter.getBoard(position);

        if (!communityEntity.HasChild && !isPostMode) {
            IntentNavigator.startCommunityHome((Context) getActivity(), communityEntity.CommunityId);
            return;
        }

        if (!communityEntity.HasChild && isPostMode) {
            Intent intent = new Intent();
            intent.putExtra("projectID", String.valueOf(communityEntity.CommunityId));
            intent.putExtra("projectName", communityEntity.CommunityName);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return;
        }

        if (communityEntity.CommunityType == 1) {
            IntentNavigator.startAreaColumn(getActivity(),
                    communityEntity.CommunityId,
                    communityEntity.CommunityName);
            return;
        }

        // Ignore clicks while the child list is animating
        if (transitioning) {
            return;
        }

        // When parent 2 is tapped, its children are shown; tapping 2 again hides them and clears
        // the highlight, and tapping 3 instead swaps in the children of 3 while the child list
        // stays visible.
        if (selectedParentPosition == position && lvChildBoard.isShown()) {
            parentAdapter.setSelectedPosition(-1);
            lvChildBoard.setVisibility(View.GONE);
        } else {
            selectedParentPosition = position;
            childAdapter.setChildren(communityEntity.ChildList);
            childAdapter.setParentId(communityEntity.CommunityId);
            parentAdapter.setSelectedPosition(position);
            lvChildBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the chosen child, asks the presenter to collect it and shows a loading dialog that
     * is created once and reused. The dialog closes in onChildDataLoaded or showError.
     */
    private ChildBoardAdapter.ChildLoadListener childLoadListener = new ChildBoardAdapter.ChildLoadListener() {
        @Override
        public void onChildSelected(int position) {
            selectedChildPosition = position;
            ChildCommunityEntity communityEntity = childAdapter.getChild(position);
            ((CommunityListContract.CommunityListPresenter) getPresenter()).collectCommunity(communityEntity);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity(), "请稍等...");
            }

            // Touches outside do not close the dialog, so it stays up until the presenter answers.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    };

    /**
     * This fragment is its own view in the contract; getUiRealization passes it to the MVP base.
     */
    public CommunityListContract.CommunityListView asView() {
        return this;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
