package com.velvevex.ppxiaohua.wiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Keeps at most one CompoundButton checked across its children. A button may be a child itself or
 * sit inside a child ViewGroup, and only the first button found in each child counts. The
 * selection is tracked by view id, with -1 meaning none.
 */
public class NestRadioGroup extends LinearLayout {
    // holds the checked id; the selection is empty by default
    private int checkedId = -1;
    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    // when true, checkedChangeListener discards events
    private boolean suppressCheckCallback = false;
    // the user-defined listener to be notified onchanged events
    private OnCheckedListener checkedListener;
    // listener to redirect changeevents from children to parent
    private HierarchyChangeHandler hierarchyHandler;

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Override to allow type-checking of LayoutParams.
        return newLayoutParams(attrs);
    }

    public NestRadioGroup(final Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        init();
    }

    public NestRadioGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        checkedId = -1;
        checkedChangeListener = new CheckedChangeHandler();
        hierarchyHandler = new HierarchyChangeHandler();
        // This goes to super because this class's own override only stores a delegate.
        // hierarchyHandler must stay the real listener so added buttons get the check listener.
        super.setOnHierarchyChangeListener(hierarchyHandler);
    }

    @Override
    public void setOnHierarchyChangeListener(
            final OnHierarchyChangeListener listener) {
        // The caller's listener is chained behind hierarchyHandler instead of replacing it, so
        // button wiring keeps working.
        hierarchyHandler.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            // The flag stops CheckedChangeHandler from treating this programmatic check as a user
            // change. After that, the listener is told once.
            suppressCheckCallback = true;
            setButtonChecked(checkedId, true);
            suppressCheckCallback = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * This is a depth-first search. It returns v itself if v is a CompoundButton, otherwise the
     * first CompoundButton in its subtree, or null. It does not look at the checked state.
     */
    private static CompoundButton findCompoundButton(final View v) {
        if (v instanceof CompoundButton)
            return (CompoundButton) v;
        else if (v instanceof ViewGroup) {
            final ViewGroup viewgroup = (ViewGroup) v;
            final int childCount = viewgroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final CompoundButton child = findCompoundButton(viewgroup
                        .getChildAt(i));
                if (child != null)
                    return child;
            }
            return null;
        }
        return null;
    }

    @Override
    public void addView(final View child, final int index,
                        final ViewGroup.LayoutParams params) {
        // A child that arrives already checked takes over the selection. The previous button is
        // unchecked with the handler muted, then the new id is stored and reported. This runs
        // before super.addView, so the button does not yet have the check listener.
        final CompoundButton childbutton = findCompoundButton(child);
        if (childbutton != null) {
            if (childbutton.isChecked()) {
                suppressCheckCallback = true;
                if (checkedId != -1)
                    setButtonChecked(checkedId, false);
                suppressCheckCallback = false;
                // A button with no id yet reports -1 here, because ids are generated later in
                // onChildViewAdded.
                setCheckedId(childbutton.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * This always notifies, even when id equals the current checkedId.
     */
    private void setCheckedId(final int id) {
        checkedId = id;
        if (checkedListener != null)
            checkedListener.onCheckedChanged(this, checkedId);
    }

    private void setButtonChecked(final int id, final boolean flag) {
        // findViewById searches the whole subtree, so nested buttons are found. A missing id or a
        // view that is not a button is ignored.
        final View view = findViewById(id);
        if (view != null && view instanceof CompoundButton)
            ((CompoundButton) view).setChecked(flag);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(
            final OnCheckedListener listener) {
        checkedListener = listener;
    }

    public NestRadioGroup.LayoutParams newLayoutParams(
            final AttributeSet attrs) {
        return new NestRadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass. Any others are converted through the generate
        // methods.
        return p instanceof NestRadioGroup.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new NestRadioGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public interface OnCheckedListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    /**
     * <p>
     * This set of layout parameters defaults the width and the height of the
     * children to {@link #WRAP_CONTENT} when they are not specified in the XML
     * file. Otherwise, this class uses the value read from the XML file.
     * </p>
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(final Context c, final AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(final int w, final int h) {
            super(w, h);
        }

        @Override
        protected void setBaseAttributes(final TypedArray a,
                                         final int widthAttr, final int heightAttr) {
            // When layout_width or layout_height is missing, it falls back to WRAP_CONTENT instead
            // of failing, so XML children may leave them out.
            if (a.hasValue(widthAttr))
                width = a.getLayoutDimension(widthAttr, "layout_width");
            else
                width = LayoutParams.WRAP_CONTENT;
            if (a.hasValue(heightAttr))
                height = a.getLayoutDimension(heightAttr, "layout_height");
            else
                height = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * <p>
     * This listener makes sure only one CheckBox is checked at a time.
     * </p>
     */
    private class CheckedChangeHandler implements
            CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView,
                                     final boolean flag) {
            // Events raised while the flag is set come from the group's own setChecked calls and
            // are dropped. Any other check makes buttonView the new selection; an uncheck leaves none.
            if (!suppressCheckCallback) {
                suppressCheckCallback = true;
                // unchecks the previous checked button in this group
                if (checkedId != -1)
                    setButtonChecked(checkedId, false);
                suppressCheckCallback = false;
                final int id = buttonView.getId();
                setCheckedId(flag ? id : -1);
            }
        }
    }

    /**
     * <p>
     * Passes the event from child up to the NestRadioGroup layout parent whose
     * OnHierarchyChangeListener is delegated to this HierarchyChangeHandler
     * </p>
     */
    private class HierarchyChangeHandler implements
            ViewGroup.OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onChildViewAdded(final View parent, final View child) {
            // Only direct children of this group are wired, but the delegate still hears every
            // event.
            if ((parent == NestRadioGroup.this)) {
                final CompoundButton button = findCompoundButton(child);
                if (button != null) {
                    // Selection is tracked by id, so a button without one gets a generated id on
                    // API 17 and up. Below 17 it keeps -1.
                    if (button.getId() == -1
                            && Build.VERSION.SDK_INT >= 17)
                        button.setId(View.generateViewId());
                    button.setOnCheckedChangeListener(checkedChangeListener);
                }
            }
            if (delegate != null)
                delegate.onChildViewAdded(parent, child);
        }

        @Override
        public void onChildViewRemoved(final View parent, final View child) {
            if ((parent == NestRadioGroup.this)) {
                final CompoundButton button = findCompoundButton(child);
                if (button != null)
                    button.setOnCheckedChangeListener(null);
            }
            if (delegate != null)
                delegate.onChildViewRemoved(parent, child);
        }
    }
}
