/*
 * Feed card that shows up to three photos from a photo card, with a like control for each photo, a
 * caption chosen by card type, and a button to open the photo album. configure does all the
 * binding: it sets the caption and time, resets slots two and three to hidden, then walks the
 * photo list, filling a slot for each photo that has an image and loading it through Picasso.
 * Image taps open the gallery at that photo, heart taps go to LikeUtil with the whole Photos card,
 * and view-all launches an album URL through UriLauncher. Views are found once in the constructor
 * and reused across binds.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Photos;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.DateTimeTextView;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ViewHolderPhotos extends RecyclerView.ViewHolder {

    private static float FIRST_PHOTO_COLUMN_WEIGHT_2_PHOTOS = 1.0f;
    private static float FIRST_PHOTO_COLUMN_WEIGHT_3_PHOTOS = 2.0f;

    private DateTimeTextView timeText;

    private TextView photoCardTextView;
    private LinearLayout sidePhotosContainer;
    private ImageView imageView1, imageView2, imageView3;
    private View imageViewContainer1, imageViewContainer2, imageViewContainer3;

    private ImageView heartIcon1, heartIcon2, heartIcon3;
    private TextView heartText1, heartText2, heartText3;

    private View clickContainer1, clickContainer2, clickContainer3;
    private View viewAllPhotos;

    public ViewHolderPhotos(ViewGroup view) {
        super(LayoutInflater.from(view.getContext()).inflate(R.layout.feed_card_photos, view, false));

        timeText = (DateTimeTextView) itemView.findViewById(R.id.feedPhotoCardTime);

        photoCardTextView = (TextView) itemView.findViewById(R.id.feedPhotoCardText);
        sidePhotosContainer = (LinearLayout) itemView.findViewById(R.id.sidePhotosContainer);
        imageView1 = (ImageView) itemView.findViewById(R.id.feedPhotoCardImage1);
        imageView2 = (ImageView) itemView.findViewById(R.id.feedPhotoCardImage2);
        imageView3 = (ImageView) itemView.findViewById(R.id.feedPhotoCardImage3);
        imageViewContainer1 = itemView.findViewById(R.id.feedPhotoCardImageContainer1);
        imageViewContainer2 = itemView.findViewById(R.id.feedPhotoCardImageContainer2);
        imageViewContainer3 = itemView.findViewById(R.id.feedPhotoCardImageContainer3);

        // Each heart widget is looked up inside its own container first, because the three
        // containers share the same child ids and a lookup from itemView would return the same
        // first match for all three.
        heartIcon1 = (ImageView) itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.photo_heart);
        heartIcon2 = (ImageView) itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.photo_heart);
        heartIcon3 = (ImageView) itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.photo_heart);
        heartText1 = (TextView) itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.photo_like_count);
        heartText2 = (TextView) itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.photo_like_count);
        heartText3 = (TextView) itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.photo_like_count);

        clickContainer1 = itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.photo_like_container);
        clickContainer2 = itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.photo_like_container);
        clickContainer3 = itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.photo_like_container);

        viewAllPhotos = itemView.findViewById(R.id.viewAllPhotosButton);
    }

    /**
     * Builds a listener for each slot on each bind, capturing that slot's photo, heart icon and
     * count text along with the whole card.
     */
    private View.OnClickListener getLikeClickListener(final Photo photo, final Photos photos, final ImageView heartIcon, final TextView heartText) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LikeUtil.like(view, photo, NaturalKey.ContentType.PHOTO, heartIcon, heartText, photos, false);
            }
        };
    }

    /**
     * Does nothing when photos is null or empty, so the views keep whatever a previous bind left
     * on them.
     */
    public void configure(int cardType, final Photos photos) {
        if (photos != null && photos.getPhotos() != null && !photos.getPhotos().isEmpty()) {
            final Context context = itemView.getContext();

            String feedPhotoCardText = "";
            // Card types other than PHOTOS_ADDED and PHOTOS_POPULAR leave the caption empty and
            // the time view's visibility unchanged.
            switch (cardType) {
                case FeedAdapterItem.PHOTOS_ADDED:
                    // Example: four photos give the PHOTOS_ADDED plural for 4, and the time shown
                    // is the first photo's creation time.
                    feedPhotoCardText = context.getResources().getQuantityString(R.plurals.PHOTOS_ADDED, photos.getPhotos().size(), photos.getPhotos().size());
                    timeText.setDate(photos.getPhotos().get(0).getCreatedAt());
                    timeText.setVisibility(View.VISIBLE);
                    break;
                case FeedAdapterItem.PHOTOS_POPULAR:
                    feedPhotoCardText = context.getResources().getString(R.string.PHOTOS_POPULAR);
                    timeText.setVisibility(View.GONE);
                    break;
            }
            photoCardTextView.setText(feedPhotoCardText);

            // Slots two and three start hidden on every bind and are shown again only when a photo
            // fills them, so a recycled holder does not keep old photos.
            imageViewContainer2.setVisibility(View.GONE);
            imageViewContainer3.setVisibility(View.GONE);

            // This counts list entries, including ones without an image, so the side column can be
            // visible with no photo placed in it.
            sidePhotosContainer.setVisibility(photos.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sidePhotosContainer.getLayoutParams();
            lp.weight = photos.getPhotos().size() > 2 ? FIRST_PHOTO_COLUMN_WEIGHT_2_PHOTOS : FIRST_PHOTO_COLUMN_WEIGHT_3_PHOTOS;
            // Setting the params back is what makes the weight change apply to the layout.
            sidePhotosContainer.setLayoutParams(lp);

            // index counts only photos that have an image, so a skipped entry moves the next photo
            // into its slot. Images after the third are not shown.
            int index = 1;
            // Example: with five photos where the second has no image, slots 1, 2 and 3 get photos
            // one, three and four.
            for (final Photo photo : photos.getPhotos()) {
                if (index <= 3 && photo != null && photo.getImage() != null) {
                    // imageView1 is only a default; the switch always replaces it, since only
                    // indexes 1 to 3 reach this point.
                    ImageView photoView = imageView1;
                    switch(index) {
                        case 1:
                            photoView = imageView1;
                            // Slot one's container is never hidden, so unlike slots two and three
                            // it needs no visibility change.
                            LikeUtil.updateHeartDrawable(heartIcon1, photo);
                            LikeUtil.setLikeCount(heartText1, photo, photo.getLikeCount());
                            clickContainer1.setOnClickListener(getLikeClickListener(photo, photos, heartIcon1, heartText1));
                            break;
                        case 2:
                            photoView = imageView2;
                            imageViewContainer2.setVisibility(View.VISIBLE);
                            LikeUtil.setLikeCount(heartText2, photo, photo.getLikeCount());
                            LikeUtil.updateHeartDrawable(heartIcon2, photo);
                            clickContainer2.setOnClickListener(getLikeClickListener(photo, photos, heartIcon2, heartText2));
                            break;
                        case 3:
                            photoView = imageView3;
                            imageViewContainer3.setVisibility(View.VISIBLE);
                            LikeUtil.setLikeCount(heartText3, photo, photo.getLikeCount());
                            LikeUtil.updateHeartDrawable(heartIcon3, photo);
                            clickContainer3.setOnClickListener(getLikeClickListener(photo, photos, heartIcon3, heartText3));
                            break;
                    }
                    // Image taps record a detail view with the photo id and open the gallery at
                    // that photo within its album for the current guide.
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FeedUtil.trackCardInteraction(photos.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_PHOTOS_DETAIL, photo.getId());
                            GalleryActivity.start(photo.getId(), photo.getAlbumId(), (int) GlobalsUtil.GUIDE_ID, true, context);
                        }
                    });

                    // The placeholder colour is the secondary icon background darkened by a float
                    // read from a dimen resource; it is recomputed for each slot.
                    TypedValue value = new TypedValue();
                    context.getResources().getValue(R.dimen.image_placeholder_bgd_darken_amount, value, true);
                    float darkenColorAmount = value.getFloat();
                    int backgroundColor = context.getResources().getColor(R.color.app_bgd_icon_secondary);
                    int darkColor = ColorUtil.darken(backgroundColor, darkenColorAmount);

                    // Picasso loads the large image URL; fit and centerCrop size the request to
                    // the image view's bounds and fill it, showing the darkened colour until the
                    // image arrives.
                    RequestCreator requestCreator = Picasso.with(context).load(photo.getImage().getLargeUrl());
                    requestCreator.placeholder(new ColorDrawable(darkColor));
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.into(photoView);
                    index++;
                }
            }

            viewAllPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 marks that no album id was taken from the first photo.
                    int albumId = -1;
                    // get(0) is safe to reach here because the outer check in configure only wires
                    // this listener for a non-empty list.
                    if (photos != null && photos.getPhotos() != null && photos.getPhotos().get(0) != null) {
                        albumId = photos.getPhotos().get(0).getAlbumId();
                    }

                    FeedUtil.trackCardInteraction(photos.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_PHOTOS_ALBUM, albumId);
                    // Without an album id, the first of the guide's albums is opened; otherwise
                    // the first photo's album is opened.
                    if (albumId == -1) {
                        UriLauncher.launch(PhotoAlbumUtil.getGuideAlbums(context).get(0).getUrl(), context);
                    } else {
                        UriLauncher.launch(PhotoAlbumUtil.getGuideAlbum(context, albumId).getUrl(), context);
                    }
                }
            });
        }
    }
}
