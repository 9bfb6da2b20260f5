/*
 * CoordinatorLayout behavior that moves its child vertically as a sibling NestedScrollView moves.
 * The first change records the scroll view's Y as allDistance and places the child there. Later
 * changes scale the child's Y from how far the scroll view has risen.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

public class MyBehavior extends CoordinatorLayout.Behavior<View> {
    private float dependencyDistance=0;
    private float allDistance=0;
    public MyBehavior() {
        super();
    }
    public MyBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        //关键：判断被观察的View是哪一个
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        //如果想获取坐标可以用getX(),getY(),getTranslationY() (这个获取的是移动的距离)
       if (allDistance==0){
           // Set-up branch; it runs again on each change while the recorded Y is still 0.
           allDistance=dependency.getY();
           dependencyDistance=allDistance-child.getHeight();
           child.setY(allDistance);
       }else {
           // With allDistance 400 and a 100px child, dependencyDistance is 300. A scroll view at Y
           // 250 has risen 150, so moveDistance is 150/300*400 = 200 and the child sits at 200;
           // the child reaches 0 when the scroll view is at 100.
           float moveDistance=(allDistance-dependency.getY())/dependencyDistance * allDistance;
           float leftDistance=allDistance-moveDistance;
           if (leftDistance<=0)leftDistance=0;
           child.setY(leftDistance);

       }
        return true;
    }

}
