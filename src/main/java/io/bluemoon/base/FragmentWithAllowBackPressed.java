package io.bluemoon.base;

/**
 * 액티비티의 메인 Fragment 가 될 수 있는 Fragment.
 * allowBackPressed 가 false 이면 액티비티가 back 키를 소비한다.
 */
public abstract class FragmentWithAllowBackPressed extends FragmentBase {

    protected boolean isMainFragment = false;

    public FragmentWithAllowBackPressed(int layoutID) {
        super(layoutID);
    }

    public boolean allowBackPressed() {
        return true;
    }

    public void setMainFragment(boolean isMainFragment) {
        this.isMainFragment = isMainFragment;
    }
}
