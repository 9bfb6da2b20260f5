/*
 * Shows a list of scenes and returns RESULT_OK to the caller once a scene is chosen. onCreate
 * first reads the intent extras, because the type extra decides which scene list and which choose
 * behaviour initUI builds. When the clear extra is set, SceneManager's shared selection is reset
 * beforehand. A confirm button in the title bar and, for some types, tapping a scene can both end
 * the activity. notifyEmpty swaps the list for an empty placeholder when there are no scenes.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ChooseSceneAdapter;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

/**
 * Description:选择场景
 */
public class PickSceneActivity extends BaseActivity {

    private HorizontalTitleLayout titleLayout;

    /**
     * Values for the type extra. 1 and 3 both list SceneManager.getSingleGatewayScenes(), while 2
     * lists SceneManager.getScenes().
     */
    public final static int CHOOSE_SINGLE_GATEWAY_SCENE = 1;
    public final static int CHOOSE_SCENE = 2;
    public final static int CHOOSE_KEY_SCENE = 3;
    private int type;
    private boolean clear;


    private RecyclerView rvScene;
    private ChooseSceneAdapter chooseSceneAdapter;
    private ConstraintLayout layoutNoData;
    private String uuid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_scene);
        // Order matters: initUI's switch reads the type set by getIntentData.
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        clear = intent.getBooleanExtra("clear", false);
        // With clear=true, the selection held in SceneManager is reset before any adapter is
        // built, so earlier picks are not shown as chosen.
        if (clear) {
            SceneManager.clearSelect();
        }
        // If the caller passes no type, it defaults to CHOOSE_SINGLE_GATEWAY_SCENE.
        type = intent.getIntExtra("type", CHOOSE_SINGLE_GATEWAY_SCENE);
        uuid = intent.getStringExtra("uuid");
    }


    private void initUI() {
        titleLayout = findViewById(R.id.titleLayout);
        layoutNoData = findViewById(R.id.layoutNoData);

        titleLayout.setRightOnclick((view) -> {
            // The title-bar button confirms only when the adapter reports a choice; otherwise it
            // shows a toast and the screen stays open.
            if (chooseSceneAdapter.isChoosed()) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastManager.showToast(R.string.not_choose_dev);
            }
        });

        rvScene = findViewById(R.id.rvScene);
        rvScene.setLayoutManager(new LinearLayoutManager(this));
        switch (type){
            case CHOOSE_SINGLE_GATEWAY_SCENE:
                // For single-gateway scenes, tapping a scene does not close the screen, so the
                // title button is the way to confirm.
                chooseSceneAdapter = new ChooseSceneAdapter(this,
                        SceneManager.getSingleGatewayScenes()) {
                    @Override
                    public void onChooseScene() {

                    }
                };
                break;
            case CHOOSE_SCENE:
                // This overload takes the scene list first and the context second.
                chooseSceneAdapter = new ChooseSceneAdapter(
                        SceneManager.getScenes(),this) {
                    @Override
                    public void onChooseScene() {
                        // The result Intent carries no extras; only the RESULT_OK code is
                        // returned.
                        Intent intent = new Intent();

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };
                break;
            case CHOOSE_KEY_SCENE:
                chooseSceneAdapter = new ChooseSceneAdapter(this,
                        SceneManager.getSingleGatewayScenes()) {
                    @Override
                    public void onChooseScene() {
                        Intent intent = new Intent();

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };
                break;
        }
        rvScene.setAdapter(chooseSceneAdapter);
        // Called after the adapter is attached, so the item count reflects the chosen list.
        notifyEmpty();
    }

    /**
     * An empty list hides the RecyclerView and shows layoutNoData; otherwise the reverse.
     */
    private void notifyEmpty() {
        if (chooseSceneAdapter.getItemCount() == 0) {
            rvScene.setVisibility(View.GONE);//设置是否可视
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            rvScene.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }
}
