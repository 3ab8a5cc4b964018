/*
 * Shows the scene list by adding a SceneFragment, created with both flags true, into this screen's
 * container when the view is set up.
 */
package com.veltaren.phone.ui.activity;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.fragment.SceneFragment;

public class SceneManageActivity extends AppActivity {

    private FrameLayout sceneFragmentContainer;
    Fragment sceneFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_manage;
    }

    @Override
    protected void initView() {
        sceneFragmentContainer=findViewById(R.id.scene_fragment_container);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        // The two true arguments are passed straight to SceneFragment.newInstance.
        sceneFragment=SceneFragment.newInstance(true,true);
        transaction.add(R.id.scene_fragment_container,sceneFragment);
        transaction.commit();
    }

    @Override
    protected void initData() {

    }
}
