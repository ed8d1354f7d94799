/*
 * Shows a chapter's pages in a RecyclerView, one page per row, with a placeholder view up until
 * each page image arrives. onBindViewHolder wires taps on both views to the listener. In local
 * mode, if the page's bytes are not yet in memory, it reads and decompresses them on a new thread,
 * then posts loadImage to the main thread; otherwise it calls loadImage at once. loadImage prefers
 * in-memory bytes and else loads over the network with headers or a lookup step chosen by
 * sourceType. Each finished load swaps the two views and writes its outcome to the shared
 * isLoadSuccess setting.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.Target;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.source.Dmw;
import com.lorsalix.lzmanga.source.Fcam;
import com.lorsalix.lzmanga.source.Hhmh;
import com.lorsalix.lzmanga.source.Qqmh;
import com.lorsalix.lzmanga.utils.BitmpUtils;
import com.lorsalix.lzmanga.widget.ReaderState;

import java.io.IOException;
import java.util.List;
import java.util.zip.DataFormatException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ReaderRecycleScrollNewTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Selects the branch of the switch in loadImage, so it decides which Referer header or extra
     * lookup a network page load uses.
     */
    private int sourceType;

    /**
     * Page entries, read by index for binding and for the item count; the local-mode thread stores
     * decompressed bytes back into these entries, and sources 6 and 15 rewrite their URL in place.
     */
    public List<ImageUrl> imageUrls;
    private Context context;
    /**
     * Bound to the main looper, so Runnables posted from the disk-reading thread and from OkHttp
     * callbacks touch views only on the main thread, whichever thread built the adapter.
     */
    private Handler handler;
    /**
     * The four source helpers start null; each is created the first time a row of its case is
     * loaded and then reused for every later row.
     */
    private Fcam fcamSource;
    private Qqmh qqmhSource;
    private Dmw dmwSource;
    private Hhmh lazyLoadSource;
    /**
     * Called from both views' click handlers without a null check, so the constructor must receive
     * a non-null listener before any tap.
     */
    private OnImageClickListener imageClickListener;

    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show here
     * once the adapter is notified.
     */
    public ReaderRecycleScrollNewTestAdapter(Context context, int sourceType, List<ImageUrl> imageUrls,
                                             OnImageClickListener imageClickListener) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.sourceType = sourceType;
        this.imageUrls = imageUrls;
        this.imageClickListener = imageClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching, since RecyclerView adds the row itself; every row uses the
        // same layout whatever the view type i is.
        View view = LayoutInflater.from(context).inflate(R.layout.img_scroll_view, viewGroup,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position is captured by the click listeners and the background thread, so each of them
        // refers to the row as it was at bind time.
        final ViewHolder newHolder = (ViewHolder)viewHolder;
        final ImageView readerImageView = newHolder.readerImageView;
        final ImageView glideLoad = newHolder.glide_load;
        final ImageUrl url = imageUrls.get(position);
        // Caps the page at one screen wide and five screens tall; with a 1920-pixel-high screen,
        // for example, the height limit is 9600 pixels.
        readerImageView.setMaxWidth(AppMain.screenWidth);
        readerImageView.setMaxHeight(AppMain.screenHeight*5);
        // Both listeners pass readerImageView and the bound position, so tapping the placeholder
        // acts exactly like tapping the page.
        readerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickListener.onImageClick(readerImageView,position);
            }
        });
        glideLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickListener.onImageClick(readerImageView,position);
            }
        });

        //离线模式下先从本地读取该页的图片数据，再加载
        if (imageUrls.get(position).getBitmap() == null && ReaderState.localMode &&
                imageUrls.get(position).getChapter() != null) {

            // Keeps the database read and decompression off the main thread; each bind that meets
            // all three conditions while the bytes are still missing starts its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looks the page up by chapter id and page number; a null result leaves the
                    // bytes unset, so loadImage later falls through to the network branch if the
                    // entry has URLs.
                    byte[] data = ComicStore.getDataHelper().getImageData(Long.valueOf(imageUrls.get(position).
                                    getChapter()), imageUrls.get(position).getNum());
                    if (data != null) {
                        try {
                            //还原图片
                            imageUrls.get(position).setBitmap(BitmpUtils.decompress(data));

                        } catch (IOException e) {
                            // Decompression errors are printed and swallowed, leaving the bytes
                            // null, so loadImage then treats the page like one never stored
                            // locally.
                            e.printStackTrace();

                        } catch (DataFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // This is posted even when reading failed, so every bind that takes this path
                    // and still owns its row ends in one load attempt. View work stays on the
                    // handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // getAdapterPosition differs from the captured position once the
                            // holder is recycled to another row, or returns NO_POSITION once
                            // removed, so a late thread cannot paint its page into a reused view.
                            if (newHolder.getAdapterPosition() == position) {
                                loadImage(url,readerImageView,position,glideLoad);
                            }
                        }
                    });
                }
            }).start();

        } else {
            // Bytes already in memory, a mode other than local, or a page without a chapter all
            // skip the disk read and load right away.
            loadImage(url,readerImageView,position,glideLoad);
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    /**
     * Every load starts from the same state: placeholder shown, page view hidden. Each listener
     * below then either shows the failure image and writes isLoadSuccess false, or hides the
     * placeholder, shows the page and writes true. All listeners return false, so Glide still
     * hands the resource or error to the target itself.
     */
    private void loadImage(ImageUrl url,
                           final ImageView readerImageView, final int position, final ImageView glideLoad) {

        glideLoad.setImageResource(R.drawable.place_test);
        glideLoad.setVisibility(View.VISIBLE);
        // Hiding readerImageView first keeps a recycled row's previous page out of sight while the
        // new one loads.
        readerImageView.setVisibility(View.GONE);
        //锁定（本地阅读）
        if (ReaderState.localMode && url.getBitmap() != null) {
            // In local mode with stored bytes, Glide decodes the byte array directly; no network
            // request or header is involved.
            Glide.with(context).load(url.getBitmap()).listener(new com.bumptech.glide.request.RequestListener<byte[],
                    com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, byte[] model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                  boolean isFirstResource) {
                    glideLoad.setImageResource(R.drawable.place_fail);
                    glideLoad.setVisibility(View.VISIBLE);
                    // Every row writes this same key, so the setting holds the outcome of
                    // whichever load finished last, not of this row in particular.
                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, byte[] model,
                                 Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                 boolean isFromMemoryCache, boolean isFirstResource) {
                    glideLoad.setVisibility(View.GONE);
                    readerImageView.setVisibility(View.VISIBLE);
                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                    return false;
                }
            }).override(AppMain.screenWidth,
                    AppMain.screenHeight).fitCenter().into(readerImageView);
            // These lines run as soon as the request is queued, so the page view shows and success
            // is recorded before Glide reports; if decoding later fails, onException still writes
            // false and shows the failure image.
            glideLoad.setVisibility(View.GONE);
            readerImageView.setVisibility(View.VISIBLE);
            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);

        } else if (url.getBitmap() != null) {
            // Same byte-array load outside local mode, but here the views and isLoadSuccess change
            // only when a listener fires.
            Glide.with(context).load(url.getBitmap()).listener(new com.bumptech.glide.request.RequestListener<byte[],
                    com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, byte[] model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                  boolean isFirstResource) {
                    glideLoad.setImageResource(R.drawable.place_fail);
                    glideLoad.setVisibility(View.VISIBLE);
                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, byte[] model,
                                 Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                 boolean isFromMemoryCache, boolean isFirstResource) {
                    glideLoad.setVisibility(View.GONE);
                    readerImageView.setVisibility(View.VISIBLE);
                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                    return false;
                }
            }).override(AppMain.screenWidth,
                    AppMain.screenHeight).fitCenter().into(readerImageView);

        } else if (url.getUrls() != null) {
            // There is no default branch: an unlisted sourceType leaves the switch with the
            // placeholder visible, readerImageView gone and isLoadSuccess unwritten.
            switch (sourceType) {
                case 1:
                case 10:
                    // Sources 1 and 10 send a fixed Referer; GlideUrl carries the headers together
                    // with the address into Glide's request.
                    com.bumptech.glide.load.model.LazyHeaders.Builder dmzj_b = new com.bumptech.glide.load.model.LazyHeaders.Builder()
                            .addHeader("Referer", "http://m.dmzj.com/");
                    GlideUrl dmzj_gu = new GlideUrl(url.getUrl(), dmzj_b.build());
                    // fitCenter with override at screen size decodes the page to fit inside one
                    // screen, keeping its aspect ratio: a 1000×4000 page on a 1080×1920 screen
                    // scales by min(1.08, 0.48) to about 480×1920.
                    Glide.with(context).load(dmzj_gu).fitCenter()
                            .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model,
                                                  Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                  boolean isFirstResource) {
                                    glideLoad.setImageResource(R.drawable.place_fail);
                                    glideLoad.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                                 Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                 boolean isFromMemoryCache,
                                                 boolean isFirstResource) {
                                    glideLoad.setVisibility(View.GONE);
                                    readerImageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(readerImageView);
                    break;
                case 2:
                case 8:
                    // Sources 2 and 8 do the same with a different fixed Referer.
                    com.bumptech.glide.load.model.LazyHeaders.Builder mh_b = new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Referer",
                            "http://m.57mh.com/");
                    GlideUrl mh_gu = new GlideUrl(url.getUrl(), mh_b.build());
                    Glide.with(context).load(mh_gu).fitCenter().listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                          boolean isFirstResource) {
                            glideLoad.setImageResource(R.drawable.place_fail);
                            glideLoad.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                         Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache,
                                         boolean isFirstResource) {
                            glideLoad.setVisibility(View.GONE);
                            readerImageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                            return false;
                        }
                    }).override(AppMain.screenWidth, AppMain.screenHeight).into(readerImageView);
                    break;
                case 4:
                    if (qqmhSource == null) qqmhSource = new Qqmh();
                    // The Referer is the helper's header plus a 1-based page query: position 0
                    // sends ?p=1, position 4 sends ?p=5. Unlike the other cases, this request also
                    // sets placeholder and error drawables on readerImageView itself.
                    com.bumptech.glide.load.model.LazyHeaders.Builder qq_b = new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Referer",
                            qqmhSource.getQQHeader().concat("?p=".concat(String.valueOf(position + 1))));
                    GlideUrl qq_gu = new GlideUrl(url.getUrl(), qq_b.build());
                    Glide.with(context).load(qq_gu).fitCenter()
                            .placeholder(R.drawable.place_test)
                            .error(R.drawable.place_fail)
                            .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model,
                                                  Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                  boolean isFirstResource) {
                                    glideLoad.setImageResource(R.drawable.place_fail);
                                    glideLoad.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                                 Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                 boolean isFromMemoryCache,
                                                 boolean isFirstResource) {
                                    glideLoad.setVisibility(View.GONE);
                                    readerImageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(readerImageView);

                    break;
                case 5:
                    if (dmwSource == null) dmwSource = new Dmw();
                    // The Referer comes from each page entry's own header, not from a value shared
                    // by the whole source.
                    com.bumptech.glide.load.model.LazyHeaders.Builder dmw_b = new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Referer",
                            url.getHeader());
                    GlideUrl dmw_gu = new GlideUrl(url.getUrl(), dmw_b.build());
                    Glide.with(context).load(dmw_gu).fitCenter()
                            .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model,
                                                  Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                  boolean isFirstResource) {
                                    glideLoad.setImageResource(R.drawable.place_fail);
                                    glideLoad.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                                 Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                 boolean isFromMemoryCache,
                                                 boolean isFirstResource) {
                                    glideLoad.setVisibility(View.GONE);
                                    readerImageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(readerImageView);
                    break;
                case 6:
                case 15:
                    // replaceAll takes a regex, so the pattern matches one literal backslash and
                    // every backslash is removed, e.g. a\/b\/c.jpg becomes a/b/c.jpg; the result
                    // is written back into the entry, so a rebind finds it already clean.
                    url.setUrl(url.getUrl().replaceAll("\\\\", ""));
                    Glide.with(context).load(url.getUrl()).fitCenter()
                            .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model,
                                                  Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                  boolean isFirstResource) {
                                    glideLoad.setImageResource(R.drawable.place_fail);
                                    glideLoad.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                                 Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                 boolean isFromMemoryCache,
                                                 boolean isFirstResource) {
                                    glideLoad.setVisibility(View.GONE);
                                    readerImageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                                    return false;
                                }
                            }).override(AppMain.screenWidth,
                            AppMain.screenHeight).into(readerImageView);
                    break;
                case 7:
                    if (lazyLoadSource == null) lazyLoadSource = new Hhmh();
                    // Two steps: first this request is sent, then parseLazy runs on the response,
                    // and only then is the image loaded from the address it returns. A failed
                    // call shows the failure placeholder. An unsuccessful response starts no
                    // image load; the row keeps its loading placeholder and isLoadSuccess is not
                    // written.
                    Request okHttpRequest = lazyLoadSource.getLazyRequest(url.getUrl());
                    // 再次步骤则为获取真实地址
                    AppMain.getCacheHttpClient().newCall(okHttpRequest).enqueue(new Callback() {
                        // OkHttp calls both methods off the main thread, so every view change here
                        // goes through handler.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    glideLoad.setImageResource(R.drawable.place_fail);
                                    glideLoad.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // isSuccessful holds only for codes 200 to 299; string() reads the
                                // whole body and closes it, and parseLazy's result, given the body
                                // text and an empty second argument, is used as the image address
                                // unchanged.
                                final String address = lazyLoadSource.parseLazy(response.body().string(), "");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread; the address from parseLazy is
                                        // loaded as a plain string with no Referer header.
                                        Glide.with(context).load(address).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                            @Override
                                            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                                glideLoad.setImageResource(R.drawable.place_fail);
                                                glideLoad.setVisibility(View.VISIBLE);
                                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                glideLoad.setVisibility(View.GONE);
                                                readerImageView.setVisibility(View.VISIBLE);
                                                AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                                                return false;
                                            }
                                        }).override(AppMain.screenWidth, AppMain.screenHeight).fitCenter().into(readerImageView);
                                    }
                                });
                            } else {
                                // On this path nothing reads the body, so it is closed here to
                                // release the connection.
                                response.body().close();
                            }
                        }
                    });
                    break;
                case 13:
                    // Source 13 takes its Referer from the Fcam helper, created on first use.
                    if (fcamSource == null) fcamSource = new Fcam();
                    com.bumptech.glide.load.model.LazyHeaders.Builder fcam_b = new com.bumptech.glide.load.model.LazyHeaders.Builder().addHeader("Referer",
                            fcamSource.getFCHeader());
                    GlideUrl fcam_gu = new GlideUrl(url.getUrl(), fcam_b.build());
                    Glide.with(context).load(fcam_gu).fitCenter()
                            .listener(new com.bumptech.glide.request.RequestListener<GlideUrl, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model,
                                                  Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                  boolean isFirstResource) {
                                    glideLoad.setImageResource(R.drawable.place_fail);
                                    glideLoad.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideUrl model,
                                                 Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                 boolean isFromMemoryCache,
                                                 boolean isFirstResource) {
                                    glideLoad.setVisibility(View.GONE);
                                    readerImageView.setVisibility(View.VISIBLE);
                                    AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                                    return false;
                                }
                            })
                            .override(AppMain.screenWidth, AppMain.screenHeight)
                            .into(readerImageView);
                    break;

                // 这些来源直接按地址加载，无需额外请求头
                case 3:
                case 9:
                case 11:
                case 12:
                case 14:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                    // Like most cases, this request sets no placeholder or error drawable of its
                    // own; the glideLoad view carries those states.
                    Glide.with(context).load(url.getUrl()).fitCenter().listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            glideLoad.setImageResource(R.drawable.place_fail);
                            glideLoad.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            glideLoad.setVisibility(View.GONE);
                            readerImageView.setVisibility(View.VISIBLE);
                            AppMain.getInstance().getSettings().putBoolean("isLoadSuccess",true);
                            return false;
                        }
                    }).override(AppMain.screenWidth, AppMain.screenHeight).into(readerImageView);
            }
        }
    }

    /**
     * Holds one row's two views: glide_load shows the loading or failure drawable, readerImageView
     * the page; the constructor looks both up by id itself.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.reader_image_view)
        ImageView readerImageView;
        @BindView(R.id.glide_load)
        ImageView glide_load;

        ViewHolder(View view) {
            super(view);
            readerImageView = (ImageView) view.findViewById(R.id.reader_image_view);
            glide_load = (ImageView) view.findViewById(R.id.glide_load);
        }
    }

    /**
     * Receives the page view and the position it was bound at, for taps on either view of a row.
     */
    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }

}
