/*
 * Runs on the list's UI thread once FetchShareRunnable has finished waiting for ads. It mixes up
 * to three native ads from the fragment's ads into the fetched page and shows the result. If the
 * list already has an adapter, the page replaces its items on reload or is appended otherwise. If
 * it has none, a new BookBarItemAdapter wrapped in a BookBarListAdapter is installed.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.bookshare.BookShareMeta;

final class ApplyShareRunnable implements Runnable {

	/**
	 * The finished fetch, which supplies the fragment, the page of items and the reload flag.
	 */
	final FetchShareRunnable task;

	ApplyShareRunnable(FetchShareRunnable fetch){
		task=fetch;
	}


	@Override
	public final void run() {

            try {

                BookBarListAdapter adapter = (BookBarListAdapter) task.owner.listView.getInnerAdapter();
                // Hiding the footer lets ShuBarScrollListener show it again, and so start the next
                // page load, when the user next reaches the bottom.
                task.owner.hideFooter();
                if (adapter != null) {
					// Any exception while inserting ads is caught so the fetched page is still
					// shown.
					try {
						// Ads go to slots 5, 10 and 15, counted after earlier inserts, or to the
						// end when the page is too short. For 20 items they land at indices 5, 10
						// and 15 of 23; for 3 items at indices 3, 4 and 5. Only the third ad gets
						// iPosition 1.
						if (task.owner.ads!=null && task.owner.ads.size()>0) {
							BookShareMeta.MbookBarBaseStyleItem item = new BookShareMeta.MbookBarBaseStyleItem();
							item.iStyle = 34;
							item.iOthers = task.owner.ads.get(0);
							if (task.items.size() > 5) {
								task.items.add(5, item);
							}else{
								task.items.add(task.items.size(), item);
							}
							if (task.owner.ads.size() > 1) {
								BookShareMeta.MbookBarBaseStyleItem item1 = new BookShareMeta.MbookBarBaseStyleItem();
								item1.iStyle = 34;
								item1.iOthers = task.owner.ads.get(1);

								if (task.items.size() > 10) {
									task.items.add(10, item1);
								} else {
									task.items.add(task.items.size(), item1);
								}

								if (task.owner.ads.size() > 2) {
									BookShareMeta.MbookBarBaseStyleItem item2 = new BookShareMeta.MbookBarBaseStyleItem();
									item2.iStyle = 34;
									item2.iOthers = task.owner.ads.get(2);
									item2.iPosition=1;

									if (task.items.size() > 15) {
										task.items.add(15, item2);
									} else {
										task.items.add(task.items.size(), item2);
									}
								}
							}

						}
					}catch (Exception e){

					}

					if (task.reload) {
						adapter.setItems(task.items);
					} else {
						adapter.appendItems(task.items,false);
					}
                    adapter.notifyDataSetChanged();

                } else {

					try {
						if (task.owner.ads!=null && task.owner.ads.size()>0) {
							BookShareMeta.MbookBarBaseStyleItem item = new BookShareMeta.MbookBarBaseStyleItem();
							item.iStyle = 34;
							item.iOthers = task.owner.ads.get(0);
							if (task.items.size() > 5) {
								task.items.add(5, item);
							}else{
								task.items.add(task.items.size(), item);
							}
							if (task.owner.ads.size() > 1) {
								BookShareMeta.MbookBarBaseStyleItem item1 = new BookShareMeta.MbookBarBaseStyleItem();
								item1.iStyle = 34;
								item1.iOthers = task.owner.ads.get(1);

								if (task.items.size() > 10) {
									task.items.add(10, item1);
								} else {
									task.items.add(task.items.size(), item1);
								}

								if (task.owner.ads.size() > 2) {
									BookShareMeta.MbookBarBaseStyleItem item2 = new BookShareMeta.MbookBarBaseStyleItem();
									item2.iStyle = 34;
									item2.iOthers = task.owner.ads.get(2);
									item2.iPosition=1;

									if (task.items.size() > 15) {
										task.items.add(15, item2);
									} else {
										task.items.add(task.items.size(), item2);
									}
								}
							}

						}
					}catch (Exception e){

					}
                    BookBarItemAdapter itemAdapter = new BookBarItemAdapter(
                            task.owner.getActivity(), task.items);
                    BookBarListAdapter bookBarListAdapter = new BookBarListAdapter(
                            itemAdapter);

                    task.owner.listView.setAdapter(bookBarListAdapter);
                }

            } catch (Exception e) {
            } finally {

                // Runs whatever happened above, ending the refresh animation and re-enabling the
                // touches that were blocked when the load started.
                task.owner.listView.finishRefresh();
                task.owner.setTouchBlocked(false);
            }
        }

}
