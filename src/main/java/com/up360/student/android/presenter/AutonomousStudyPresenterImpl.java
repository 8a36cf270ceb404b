/*
 * A presenter with no behaviour of its own: construction only runs BasePresenter's setup, and
 * because the class is concrete, neither implemented interface needs a method body here.
 */
package com.up360.student.android.presenter;

import android.content.Context;

import com.up360.student.android.activity.interfaces.AAutonomousStudyView;
import com.up360.student.android.presenter.interfaces.IAutonomousStudyPresenter;
import com.up360.student.android.presenter.interfaces.OnAutonomousStudyListener;

public class AutonomousStudyPresenterImpl extends BasePresenter implements OnAutonomousStudyListener, IAutonomousStudyPresenter {
    public AutonomousStudyPresenterImpl(Context context, AAutonomousStudyView iSettingView) {
        super(context);
    }
}
