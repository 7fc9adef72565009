/*
 * Shows a dimmed, full-screen dialog that steps through a HelpDialogController's hints one page at
 * a time. The controller holds the shared state: layout id, hint texts and icons, the showHelp
 * flag and every view, which it binds once the content is set. The listener classes send clicks
 * back here through next and previous, or into the controller. Each page change rewrites the text
 * and icon, and updateButtons then hides back on the first page, next on the last page, and the
 * don't-show row when help is off.
 */
package com.soltevo.android.base;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;

public class PageDialog extends Dialog {
    /**
     * Index into owner.hints. next and previous change it without bounds checks, so it stays in
     * range only because updateButtons hides whichever button would take it out.
     */
    private int page;
    final HelpDialogController owner;

    public PageDialog( HelpDialogController controller, Context context, int theme, String titleStr ) {
        super( context, theme );
        this.owner = controller;
        // Starts at the controller's startIndex, which is not checked against hints.length here.
        this.page = controller.startIndex;
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );

        SpannableStringBuilder titleSSB = new SpannableStringBuilder( titleStr );
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        // ScaleXSpan stretches glyphs only horizontally, so the title becomes twice as wide but
        // not taller. INCLUSIVE_INCLUSIVE spans also style text inserted at either end.
        ScaleXSpan sizeSpan = new ScaleXSpan( 2.0f );
        titleSSB.setSpan( boldSpan, 0, titleStr.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE );
        titleSSB.setSpan( sizeSpan, 0, titleStr.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE );
        int layout = controller.getLayoutId();
        setTitle( titleSSB );
        setContentView( layout );
        // From here on, bindListeners and the update methods dereference owner's view fields, so
        // this call must leave them set.
        controller.bindViews( this );
        // Listeners are bound before updateButtons. Because of that, the forced setChecked(true)
        // there reaches DontShowAgainListener and records "don't show again" when the box was unchecked.
        bindListeners();
        updateIcon( this );
        updateButtons();
    }

    private void bindListeners() {
        // backButton, okButton and urlButton are used here without null checks; only nextButton
        // and dontShowCheckBox are checked.
        owner.backButton.setOnClickListener( new PreviousListener( this ) );
        if ( owner.nextButton != null )
            owner.nextButton.setOnClickListener( new NextListener( this ) );
        if ( owner.dontShowCheckBox != null )
            owner.dontShowCheckBox.setOnCheckedChangeListener(
                    new DontShowAgainListener( this ) );
        owner.okButton.setOnClickListener( new OkListener( this ) );
        owner.urlButton.setOnClickListener( new LinkListener( this ) );
    }

    private void updateIcon( PageDialog pageDialog ) {
        int hintIconId = owner.getHintIcon( page );
        // An id of 0 or below means the page has no icon; helpImage itself may be null.
        if ( hintIconId <= 0 && owner.helpImage != null ) {
            owner.helpImage.setVisibility( View.GONE );
        }
        updateText();

        if ( hintIconId > 0 && owner.helpImage != null ) {
            owner.helpImage.setVisibility( View.VISIBLE );
            owner.helpImage.setImageResource( hintIconId );
        }
        else {
            if ( owner.helpImage != null )
                owner.helpImage.setVisibility( View.GONE );
        }
    }

    private void updateText() {
        String hintText = owner.getHintText( page );
        owner.helpText.setText( hintText );
        // Set on every refresh so that hint text longer than the view can scroll inside it.
        owner.helpText.setMovementMethod( new ScrollingMovementMethod() );
    }

    /**
     * Precondition: page > 0. updateButtons hides the back button on page 0 to keep it so.
     */
    public void previous() {
        page--;
        updateText();
        int hintIconId = owner.getHintIcon( page );
        if ( hintIconId > 0 && owner.helpImage != null ) {
            owner.helpImage.setVisibility( View.VISIBLE );
            owner.helpImage.setImageResource( hintIconId );
        } else {
            if ( owner.helpImage != null )
                owner.helpImage.setVisibility( View.GONE );
        }

        updateButtons();
    }

    private void updateButtons() {
        // With 3 hints: page 0 hides back and shows next, page 1 shows both, and page 2 shows back
        // and hides next. With no hints, length - 1 is -1, so next is always hidden.
        if ( page == 0 ) {
            owner.backButton.setVisibility( View.GONE );
            owner.backText.setVisibility( View.GONE );
        }
        else {
            owner.backButton.setVisibility( View.VISIBLE );
            owner.backText.setVisibility( View.VISIBLE );
        }
        if ( page >= owner.hints.length - 1 )
        {
            owner.nextButton.setVisibility( View.GONE );
            owner.nextText.setVisibility( View.GONE );
        }
        else {
            owner.nextButton.setVisibility( View.VISIBLE );
            owner.nextText.setVisibility( View.VISIBLE );
        }
        // Runs on every update, so the hidden box is checked again after each page change as well
        // as at construction.
        if ( !owner.showHelp ) {
            owner.dontShowText.setVisibility( View.GONE );
            owner.dontShowCheckBox.setVisibility( View.GONE );
            owner.dontShowCheckBox.setChecked( true );
        }
    }

    /**
     * Precondition: page < hints.length - 1. updateButtons hides next on the last page to keep it
     * so.
     */
    public void next() {
        page++;
        updateText();
        int hintIconId = owner.getHintIcon( page );
        if ( hintIconId > 0 && owner.helpImage != null ) {
            owner.helpImage.setImageResource( hintIconId );
            owner.helpImage.setVisibility( View.VISIBLE );
        } else {
            if ( owner.helpImage != null )
                owner.helpImage.setVisibility( View.GONE );
        }
        updateButtons();
    }
}
