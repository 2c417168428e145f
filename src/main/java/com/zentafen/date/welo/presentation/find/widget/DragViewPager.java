/*
 * Renders one swipeable profile card: a paged photo container with a matching thumbnail strip and
 * page counter, plus the user's name, age, distance, height, zodiac, online and VIP badges. The
 * container calls onBind with a CardInfo, the card position and a CardSwitchListener. bindImages
 * builds photoPagerAdapter and bindBasicInfo fills the text, and clicks and lock updates read
 * state set by both. During a drag, onDragOffset fades in the like, nope or super-like overlays
 * and fades out the profile details, and onSettled restores them. Clicks either step through
 * photos, start a photo-unlock purchase, or go to the listener with a numeric code.
 */
package com.zentafen.date.welo.presentation.find.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentafen.date.welo.R;
import com.zentafen.date.welo.base.location.WeloLocationHelper;
import com.zentafen.date.welo.data.database.WeloUserinfoDB;
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository;
import com.zentafen.date.welo.presentation.billing.BillingConfig;
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig;
import com.zentafen.date.welo.presentation.find.adapter.CardInfoPhotoAdapter;
import com.zentafen.date.welo.presentation.find.adapter.ImageCardAdapter;
import com.zentafen.date.welo.presentation.find.bean.CardInfo;
import com.zentafen.date.welo.presentation.find.imagecard.MultiImageContainer;
import com.zentafen.date.welo.presentation.find.imagecard.PageChangeListener;
import com.zentafen.date.welo.presentation.keyboard.Constellation;
import com.zentafen.date.welo.presentation.keyboard.MediaUnlockRecords;
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditViewModel;
import com.zentafen.date.welo.presentation.register.RegistBirthdayFragment;
import com.zentafen.date.welo.presentation.register.RegistHeightFragment;
import com.zentafen.date.welo.event.EventCodes;
import com.rentavik.architecture.config.UserPrefs;
import com.rentavik.architecture.logging.LogUtils;
import com.rentavik.tecentim.config.Constants;
import com.rentavik.weloapps.protocol.UserInfo;

import java.util.ArrayList;
import java.util.List;

import cc.zenlabex.common.stats.BaseStatisticsAgent;
import re.vilo.framework.utils.ScreenUtils;

public class DragViewPager extends BaseDragCard<CardInfo> implements View.OnClickListener {
    private MultiImageContainer imageContainer;
    private TextView locationText;
    private TextView pageIndexText;
    public ImageView lockIcon;
    private TextView goldText;

    public ImageView likeIcon;
    public ImageView dislikeIcon;
    public ImageView superLikeImage;

    public View likeBackground;
    public View dislikeBackground;
    public View superLikeBackground;

    public ImageView nopeIcon;
    public ImageView likeText;
    public ImageView superLikeIcon;

    protected RecyclerView photoRecyclerView;
    private View likeButton;
    private View dislikeButton;
    protected ImageView superLikeButton;
    protected ImageView boostButton;
    protected ImageView recallButton;

    protected View profileInfoLayout;
    private TextView nameText;
    private TextView zodiacText;
    protected TextView heightText;
    private TextView optionText;
    private ImageView profileButton;
    public ImageView vipIcon;
    private TextView onlineText;

    /**
     * Holds the uid of the last bound user, set in bindBasicInfo and sent with photo-unlock
     * purchase requests. It is 0 until a user is bound.
     */
    private int uid = 0;

    /**
     * Built anew by each bindImages call. It stays null before the first bind, and the lock and
     * count methods read it.
     */
    private ImageCardAdapter photoPagerAdapter;
    private CardInfoPhotoAdapter photoAdapter;
    private BaseDragViewGroup.CardSwitchListener dragListener;
    /**
     * Holds the card index from the last onBind. Every listener click sends it, and it decides
     * whether the recall button shows.
     */
    private int position;

    public DragViewPager(@NonNull Context context) {
        this(context, null);
    }

    public DragViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateLockIcon(int itemPosition) {
        // Shows the lock icon when canViewPhoto returns true for the image at itemPosition and
        // hides it otherwise. itemPosition must be a valid index into the adapter's images, so
        // bindImages must have run.
        if (MediaUnlockRecords.canViewPhoto(photoPagerAdapter.getImages().get(itemPosition), itemPosition, Constants.lockLimit)) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drag_view_pager;
    }

    @Override
    protected void onLayoutInflated() {
        // bindViews must run first, because the listener setup and the photo strip both use the
        // views it looks up.
        bindViews();
        bindClickListeners();
        setupPhotoList();
    }

    private void setupPhotoList() {
        photoAdapter = new CardInfoPhotoAdapter();
        // The thumbnail strip scrolls horizontally and is not reversed, so index 0 sits at the
        // left.
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        photoRecyclerView.setAdapter(photoAdapter);
        // A thumbnail tap ignores photoIndex. It reports the container's current photo to the
        // listener with the same code, 154, that profile clicks use in onClick.
        photoAdapter.setListener(photoIndex -> {
            if (dragListener != null) {
                dragListener.onCardClick(profileButton, position, imageContainer.getCurrentItem(), 154);
            }
        });
    }

    protected boolean isDraggable() {
        return true;
    }

    private void bindClickListeners() {
        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);
        recallButton.setOnClickListener(this);
        superLikeButton.setOnClickListener(this);
        boostButton.setOnClickListener(this);
        profileInfoLayout.setOnClickListener(this);
        heightText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        lockIcon.setOnClickListener(this);
    }

    private void bindViews() {
        imageContainer = findViewById(R.id.image_container);
        locationText = findViewById(R.id.text_location);
        lockIcon = findViewById(R.id.btn_lock);
        goldText = findViewById(R.id.text_gold);
        pageIndexText = findViewById(R.id.text_photo_index);
        likeIcon = findViewById(R.id.ic_like_in_card);
        dislikeIcon = findViewById(R.id.ic_dislike_in_card);
        superLikeImage = findViewById(R.id.ic_super_like_image_in_card);
        likeBackground = findViewById(R.id.bg_like_in_card);
        dislikeBackground = findViewById(R.id.bg_dis_like_in_card);
        superLikeBackground = findViewById(R.id.bg_super_like_in_card);
        likeText = findViewById(R.id.text_like_in_card);
        nopeIcon = findViewById(R.id.nope_in_card);
        superLikeIcon = findViewById(R.id.super_like_in_card);
        photoRecyclerView = findViewById(R.id.photo_viewpager);
        likeButton = findViewById(R.id.btn_like);
        dislikeButton = findViewById(R.id.btn_dislike);
        recallButton = findViewById(R.id.iv_feed_recall);
        superLikeButton = findViewById(R.id.super_like);
        boostButton = findViewById(R.id.boost);
        profileInfoLayout = findViewById(R.id.layout_info_goto_profile);
        nameText = findViewById(R.id.text_name);
        zodiacText = findViewById(R.id.text_zodiac);
        heightText = findViewById(R.id.text_height);
        optionText = findViewById(R.id.text_option);
        vipIcon = findViewById(R.id.vip_icon);
        onlineText = findViewById(R.id.text_online);
        profileButton = findViewById(R.id.goto_profile);
        // Lift the info block above the navigation bar when it is present
        if (ScreenUtils.navigationBarHeight > 0) {
            ((ConstraintLayout.LayoutParams) profileInfoLayout.getLayoutParams()).bottomMargin = ScreenUtils.dp2px(30.0F) + ScreenUtils.navigationBarHeight;
            profileInfoLayout.requestLayout();
        }
    }

    public void refreshCurrentPage() {
        // Sets the current item to itself so the container shows that page again. The lock icon is
        // then updated from the first image.
        imageContainer.setCurrentItem(imageContainer.getCurrentItem());
        updateLockIcon(0);
    }

    @Override
    public int getPictureDepth() {
        // Returns the image container's maximum depth, which DragStackView reads from its top
        // page.
        return imageContainer.getMaxDepth();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onDetached() {
        if (photoPagerAdapter != null) {
            // Releases the photo adapter if one was built. With no bindImages yet there is nothing
            // to release.
            photoPagerAdapter.release();
        }
    }

    public int getViewpagerCount() {
        if (photoPagerAdapter == null) {
            // Returns 0 before the first bindImages, which makes moveToNextCard treat every
            // forward step as out of range.
            return 0;
        }
        return photoPagerAdapter.getCount();
    }

    @Override
    public void onClick(View v) {
        // Four profile-related views send the listener code 154 along with this card's position
        // and the current photo index.
        switch (v.getId()) {
            case R.id.goto_profile:
            case R.id.text_name:
            case R.id.text_location:
            case R.id.layout_info_goto_profile:
                if (dragListener != null) {
                    dragListener.onCardClick(profileButton, position, imageContainer.getCurrentItem(), 154);
                }
                break;
            case R.id.btn_dislike:
                moveToNextCard(false);
                break;
            case R.id.btn_lock:
                // The private-photo event is reported before the purchase, whatever the VIP level
                // turns out to be.
                BaseStatisticsAgent.report(EventCodes.eventPrivatePhoto, "page_type", "photo");
                // The unlock offer depends on the viewer's VIP level
                if (WeloUserInfoRepository.INSTANCE.getUserInfoLiveData().getValue().getVipLevel() == 0) {
                    GoldCoinConfig.INSTANCE.sendPurchaseRequest(GoldCoinConfig.INSTANCE.getCurrentActivity(), BillingConfig.SkuIds.getPhotoUnlockSku(), photoPagerAdapter.getImages().get(imageContainer.getCurrentItem()), "", false, uid);
                } else if (WeloUserInfoRepository.INSTANCE.getUserInfoLiveData().getValue().getVipLevel() == 1) {
                    GoldCoinConfig.INSTANCE.sendPurchaseRequest(GoldCoinConfig.INSTANCE.getCurrentActivity(), BillingConfig.SkuIds.getVipPhotoUnlockSku(), photoPagerAdapter.getImages().get(imageContainer.getCurrentItem()), "", false, uid);
                }
                break;
            case R.id.boost:
                LogUtils.d("DragViewPager_danny", "click boost");
                if (dragListener != null) {
                    // Boost, super like and recall each send the listener their own button, with
                    // codes 153, 152 and 155.
                    dragListener.onCardClick(boostButton, position, imageContainer.getCurrentItem(), 153);
                }
                break;
            case R.id.super_like:
                LogUtils.d("DragViewPager_danny", "click super_like");
                if (dragListener != null) {
                    dragListener.onCardClick(superLikeButton, position, imageContainer.getCurrentItem(), 152);
                }
                break;
            case R.id.btn_like:
                moveToNextCard(true);
                break;
            case R.id.iv_feed_recall:
                LogUtils.d("DragViewPager_danny", "click iv_feed_recall");
                if (dragListener != null) {
                    dragListener.onCardClick(recallButton, position, imageContainer.getCurrentItem(), 155);
                }
                break;
        }
    }

    public void moveToNextCard(boolean isRight) {
        // isRight steps back one photo and otherwise steps forward. A step outside 0..count-1
        // starts the container rotation instead of moving. Example: with 3 photos at index 2, a
        // left step gives 3, which is not below 3, so it rotates. At index 0, a right step gives
        // -1 and also rotates.
        int currentPosition = imageContainer.getCurrentItem();
        if (isRight) {
            currentPosition--;
        } else {
            currentPosition++;
        }
        if ((isRight && currentPosition < 0) || (!isRight && !(currentPosition < getViewpagerCount()))) {
            imageContainer.startRotation();
        } else {
            imageContainer.setCurrentItem(currentPosition);
            updateLockIcon(currentPosition);
        }
        // The next-photo event is reported on every call, including steps that only rotate.
        BaseStatisticsAgent.report(EventCodes.eventNextPhoto);
    }

    @Override
    public void onBind(CardInfo data, int position, BaseDragViewGroup.CardSwitchListener dragListener) {
        // Null data returns early and leaves the previous listener, position and views as they
        // were.
        if (data == null) {
            return;
        }
        this.dragListener = dragListener;
        this.position = position;
        bindImages(data);
        bindBasicInfo(data.user);
        LogUtils.d("DragViewPager_danny", "currentPosition: " + position);
        // Only cards after position 0 show the recall button.
        if (position > 0) {
            recallButton.setVisibility(View.VISIBLE);

        } else {
            recallButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public void onDragOffset(float dragFactor, float velocityY) {
        // cutFactor is the drag's magnitude and later becomes the fade amount for the profile
        // details. scaleFactor grows the overlays by up to 20% as the drag approaches 1.
        float cutFactor = Math.abs(dragFactor);
        float scaleFactor = 1 + 0.2f * Math.abs(dragFactor);
        // Positive velocityY is clamped to 0, so only negative (upward) values can select the
        // super-like overlay.
        velocityY = velocityY > 0 ? 0 : velocityY;
        // When the upward value beats the horizontal factor, the super-like overlay takes over and
        // like and nope are cleared. Example: dragFactor 0.3 and velocityY -0.6 give super-like
        // alpha 0.6 and scale 1.12, and cutFactor becomes 0.6.
        if (cutFactor < Math.abs(velocityY)) {
            likeIcon.setAlpha(0f);
            likeText.setAlpha(0f);
            likeBackground.setAlpha(0);
            dislikeIcon.setAlpha(0f);
            nopeIcon.setAlpha(0f);
            dislikeBackground.setAlpha(0f);
            float scaleSuperFactor = 1 + 0.2f * Math.abs(velocityY);
            superLikeImage.setAlpha(Math.abs(velocityY));
            superLikeImage.setScaleX(scaleSuperFactor);
            superLikeImage.setScaleY(scaleSuperFactor);
            superLikeIcon.setAlpha(Math.abs(velocityY));
            superLikeIcon.setScaleX(scaleSuperFactor);
            superLikeIcon.setScaleY(scaleSuperFactor);
            superLikeBackground.setAlpha(Math.abs(velocityY));
            // The profile details fade by the super-like amount rather than the horizontal factor.
            cutFactor = Math.abs(velocityY);
        } else {
            // In the horizontal case the super-like overlay is cleared. The sign of dragFactor
            // picks like (positive) or nope (negative). Example: dragFactor 0.5 gives like alpha
            // 0.5 and scale 1.1.
            superLikeImage.setAlpha(0f);
            superLikeIcon.setAlpha(0f);
            superLikeBackground.setAlpha(0f);
            if (dragFactor >= 0f) {
                likeIcon.setAlpha(dragFactor);
                likeIcon.setScaleX(scaleFactor);
                likeIcon.setScaleY(scaleFactor);
                likeText.setAlpha(dragFactor);
                likeText.setScaleX(scaleFactor);
                likeText.setScaleY(scaleFactor);
                likeBackground.setAlpha(dragFactor);
            }
            // At exactly 0 both branches run, so like and nope alphas are both set to 0.
            if (dragFactor <= 0f) {
                dislikeIcon.setAlpha(Math.abs(dragFactor));
                dislikeIcon.setScaleX(scaleFactor);
                dislikeIcon.setScaleY(scaleFactor);
                nopeIcon.setAlpha(Math.abs(dragFactor));
                nopeIcon.setScaleX(scaleFactor);
                nopeIcon.setScaleY(scaleFactor);
                dislikeBackground.setAlpha(Math.abs(dragFactor));
            }
        }
        // The profile details fade opposite to the overlays. In the example with cutFactor 0.6
        // they sit at alpha 0.4.
        heightText.setAlpha(1 - cutFactor);
        nameText.setAlpha(1 - cutFactor);
        locationText.setAlpha(1 - cutFactor);
        profileButton.setAlpha(1 - cutFactor);
        boostButton.setAlpha(1 - cutFactor);
        superLikeButton.setAlpha(1 - cutFactor);
        vipIcon.setAlpha(1 - cutFactor);
        onlineText.setAlpha(1 - cutFactor);
        optionText.setAlpha(1 - cutFactor);
        zodiacText.setAlpha(1 - cutFactor);
    }

    public void bindImages(CardInfo element) {
        if (element != null) {
            if (element.bgImages != null) {
                // The container's adapter gets a copy of bgImages, while the thumbnail adapter
                // below receives the original list.
                List<String> urls = new ArrayList<>();
                urls.addAll(element.bgImages);
                urls.size();
                photoPagerAdapter = new ImageCardAdapter(urls);
                imageContainer.setAdapter(photoPagerAdapter);
                // The container is reset after each new adapter so it starts from that adapter's
                // pages.
                imageContainer.reset();
                // The lock icon's first state comes from the photo index stored on the CardInfo:
                // it is hidden below 3 and visible from 3 up.
                lockIcon.setVisibility(element.currentImagePosition < 3 ? View.GONE : View.VISIBLE);
                // When the current user's stored boost start time is 0, the boost button gets its
                // default icon and the gold text is hidden.
                if (WeloUserinfoDB.Companion.getInstance(UserPrefs.Companion.getInstance().getUid2()).getStartBoostTime() == 0L) {
                    boostButton.setImageResource(R.drawable.icon_card_boost);
                    goldText.setVisibility(View.GONE);
                }
                photoAdapter.setPhotos(element.bgImages);
                // The counter always starts at the first photo, for example "1/4" for four images.
                pageIndexText.setText("1/" + element.bgImages.size());
                // Above five photos the strip gets a fixed width of 205dp. Otherwise it wraps its
                // content.
                if (element.bgImages.size() > 5) {
                    ((ConstraintLayout.LayoutParams) photoRecyclerView.getLayoutParams()).width = ScreenUtils.dp2px(205.0F);
                    profileInfoLayout.requestLayout();
                } else {
                    ((ConstraintLayout.LayoutParams) photoRecyclerView.getLayoutParams()).width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    profileInfoLayout.requestLayout();
                }
            }
        }
        // Runs even when element or bgImages is null, and the callback reads both.
        imageContainer.setListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected page is stored on the CardInfo, so it stays with the data and
                // bindImages can read it later. Example: position 2 of 4 photos shows "3/4".
                element.currentImagePosition = position;
                photoRecyclerView.smoothScrollToPosition(position);
                photoAdapter.setSelectedPosition(position);
                pageIndexText.setText(position + 1 + "" + "/" + element.bgImages.size());
            }
        });
    }

    private void bindBasicInfo(UserInfo user) {
        LogUtils.d("DragViewPager_danny", "fillBasicInfo: " + user.getBirthday() + " ," + user.getLocX());
        // Shows the username and the age computed from the birthday, joined by two spaces.
        nameText.setText(user.getUsername() + "  " + RegistBirthdayFragment.Companion.calculateAge(user.getBirthday()));
        this.bindLocation(user);
        // Keeps the uid for the photo-unlock request in onClick.
        uid = user.getUid();
        // Height stays INVISIBLE, which keeps its space in the layout, when it is 0 or less or
        // when it formats to empty text.
        if (user.getHeight() <= 0) {
            heightText.setVisibility(View.INVISIBLE);
        } else {
            heightText.setVisibility(View.VISIBLE);
            String height = RegistHeightFragment.HeightMapHelper.formatHeight(user.getHeight());
            if (!TextUtils.isEmpty(height)) {
                heightText.setText(height);
            } else {
                heightText.setVisibility(View.INVISIBLE);
            }
        }

        // The VIP badge shows only for VIP level 2.
        if (user.getVipLevel() == 2) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        // Uids strictly between the two Constants bounds always show as online. Any other uid
        // follows isOnline.
        if (user.getUid() > Constants.minOnlineUID && user.getUid() < Constants.maxOnlineUID) {
            onlineText.setVisibility(VISIBLE);
        } else {
            if (user.isOnline()) {
                onlineText.setVisibility(VISIBLE);
            } else {
                onlineText.setVisibility(GONE);
            }
        }

        // Shape 0 hides the option text, while other values look up their label in the shape data.
        if (user.getShape() == 0) {
            optionText.setVisibility(View.INVISIBLE);
        } else {
            optionText.setVisibility(View.VISIBLE);
            String shapeText = ProfileEditViewModel.Companion.getShapeData().get(user.getShape());
            optionText.setText(shapeText);
        }

        // The birthday is turned into a string before the constellation lookup.
        zodiacText.setText(Constellation.INSTANCE.getConstellationFromDate(user.getBirthday() + ""));
    }

    private void bindLocation(UserInfo user) {
        LogUtils.d("DragViewPager_danny", "user.loc_city(): " + user.getLocCity() + "  user.loc_country():" + user.getLocCountry());
        // Location is hidden only when city, country and state are all empty and locX is 0. Any
        // one of them set keeps it visible.
        if (TextUtils.isEmpty(user.getLocCity()) && TextUtils.isEmpty(user.getLocCountry()) && TextUtils.isEmpty(user.getLocState()) && user.getLocX() == 0) {
            locationText.setVisibility(View.GONE);
            return;
        }
        locationText.setVisibility(View.VISIBLE);
        // The text is a distance worked out from locX and locY, not the city or country names.
        String distance = WeloLocationHelper.INSTANCE.describeDistance(user.getLocX(), user.getLocY());
        locationText.setText(distance);
    }

    @Override
    public void onSettled(BaseDragCard<CardInfo> baseDragViewGroup) {
        // Undoes the changes made by onDragOffset on the given card: all overlays go back to alpha
        // 0 and the profile details to alpha 1. Cards of other types are left alone.
        if (baseDragViewGroup instanceof DragViewPager) {
            DragViewPager view = (DragViewPager) baseDragViewGroup;
            view.dislikeIcon.setAlpha(0f);
            view.nopeIcon.setAlpha(0f);
            view.dislikeBackground.setAlpha(0f);
            view.likeIcon.setAlpha(0f);
            view.likeText.setAlpha(0f);
            view.likeBackground.setAlpha(0f);
            view.superLikeImage.setAlpha(0f);
            view.superLikeIcon.setAlpha(0f);
            view.superLikeBackground.setAlpha(0f);
            view.heightText.setAlpha(1f);
            view.nameText.setAlpha(1f);
            view.locationText.setAlpha(1f);
            view.profileButton.setAlpha(1f);
            view.boostButton.setAlpha(1f);
            view.superLikeButton.setAlpha(1f);
            view.optionText.setAlpha(1f);
            view.zodiacText.setAlpha(1f);
            view.vipIcon.setAlpha(1f);
            view.onlineText.setAlpha(1f);
        }
    }

    public void onSwipeSettled(boolean isLike, boolean isSuperLike) {
    }

    public void setPhotoPosition(int photoPosition) {
        // Jumps straight to a photo and updates the lock icon for it. photoPosition must be a
        // valid image index.
        imageContainer.setCurrentItem(photoPosition);
        updateLockIcon(photoPosition);
    }

    public void showGoldText(boolean isShow, String text) {
        // Any exception while updating goldText is caught and ignored.
        try {
            if (isShow) {
                goldText.setVisibility(VISIBLE);
                goldText.setText(text);
            } else {
                goldText.setVisibility(GONE);
            }
        } catch (Exception e) {
        }
    }

}
