package com.Zenvora.QuanjingBase;

import java.io.IOException;
import java.util.ArrayList;

/** 图片载入辅助类 主要是保证图片是按照添加的先后次序载入的 */
public class ListImageLoading<T> {
	/** 加载数据的回调函数 */
	public static interface LoadingCallBack {
		/**
		 * 加载数据的回调
		 * 
		 * @throws ErrorException
		 *             当加载错误时抛出,此时该资源将被跳过
		 * @return 加载好后的数据
		 */
		Object startLoading(Object key) throws IOException, ErrorException;

		/**
		 * 当载入完成了一个资源时回调的函数
		 * 
		 * @param KEY_OBJ
		 *            资源的值
		 * @param ID_OBJ
		 *            资源的标识
		 */
		void LoadingOneCompleted(Object ID_OBJ, Object KEY_OBJ);

		/** 载入队列中所有的资源都已完成的回调 **/
		void LoadingAllCompleted();

		/** 载入错误时的回调 */
		void ErrorHandler();
	}

	ListImageLoading(LoadingCallBack loadingcallback) {
		this.mLoadingCallback = loadingcallback;
	}

	/**
	 * 添加数组数据到队列中
	 * @param hanlders 要添加的句柄
	 */
	void AddListToQueue(T[] hanlders) {
		int size = hanlders.length;
		for (int i = 0; i < size; i++) {
			T hanlder = hanlders[i];
			synchronized (mListSync) {
				mHanlderList.add(hanlder);
			}
		}
		startLoading();
	}

	/**
	 * 添加数据到队列中 并开始加载
	 * @param hanlder 要加载的数据的句柄
	 */
	void AddToQueue(T hanlder) {
		synchronized (mListSync) {
			mHanlderList.add(hanlder);
		}
		startLoading();
	}

	/**
	 * 插入到队列的顶端<br>
	 * 说白了就是优先加载
	 * @param handler 要加载的数据的句柄
	 */
	synchronized void InsertToFront(T handler) {
		synchronized (mListSync) {
			T firsthandler = null;
			if (mHanlderList.size() > 0) {
				firsthandler = mHanlderList.get(0);
			}

			if (firsthandler == null) {
				mHanlderList.add(handler);
			} else {
				// The old head moves to the tail rather than shifting down: with A,B,C queued,
				// inserting X gives X,B,C,A.
				mHanlderList.set(0, handler);
				mHanlderList.add(firsthandler);
			}
		}
		startLoading();
	}

	/** 不再载入  并退出加载线程 */
	void stopLoading() {
		mStopLoading = true;
		synchronized (mLoadingRunnable) {
			mLoadingRunnable.notify();
		}
	}

	/** 开始加载 */
	private void startLoading() {
		// The first add starts the worker thread; later adds only wake it. The stop flag is cleared
		// first, so a new thread does not exit at once and a stopping one goes on with the new item.
		mStopLoading = false;
		if (!mLoadingStarted) {
			mLoadingThread = new Thread(mLoadingRunnable);
			mLoadingThread.start();
			synchronized (mStateSync) {
				mLoadingStarted = true;
			}
		} else {
			// 唤醒在 mLoadingRunnable 上等待的加载线程
			synchronized (mLoadingRunnable) {
				mLoadingRunnable.notify();
			}
		}
	}

	private Runnable mLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			while (!mStopLoading) {
				int size = 0;
				synchronized (mListSync) {
					size = mHanlderList.size();
				}
				while (size > 0) {
					Object pixBitmap = null;
					Object hanlder = null;
					synchronized (mListSync) {
						// The item stays in the list while it loads and is removed afterwards by
						// value, so removal still finds it if InsertToFront moved it.
						hanlder = mHanlderList.get(0);
					}
					try {
						pixBitmap = mLoadingCallback.startLoading(hanlder);
					} catch (IOException e1) {
					} catch (ErrorException e1) {
					}

					// A null result, whether returned or left by an exception, is reported through
					// ErrorHandler, and the item is dropped either way.
					if (pixBitmap != null) {
						mLoadingCallback.LoadingOneCompleted(hanlder,
								pixBitmap);
					} else {
						mLoadingCallback.ErrorHandler();
					}

					synchronized (mListSync) {
						mHanlderList.remove(hanlder);
						size = mHanlderList.size();
					}
				}
				synchronized (mListSync) {
					size = mHanlderList.size();
				}
				if (size <= 0) {
					mLoadingCallback.LoadingAllCompleted();
					try {
						// Waits on the runnable itself, the monitor that startLoading and
						// stopLoading notify. The queue and the flag are checked again under it, so
						// an add or a stop made since the check above is not missed.
						synchronized (this) {
							synchronized (mListSync) {
								size = mHanlderList.size();
							}
							if (size <= 0 && !mStopLoading)
								this.wait();
						}
					} catch (InterruptedException e) {}
				}
			}

			// After a stop, queued items are discarded and the started flag is cleared, so the
			// next add creates a new thread.
			synchronized (mListSync) {
				mHanlderList.clear();
			}
			synchronized (mStateSync) {
				mLoadingStarted = false;
			}
		}
	};

	private final byte[] mStateSync = new byte[0];
	private final byte[] mListSync = new byte[0];// 用于同步mHanlderList访问
	private final LoadingCallBack mLoadingCallback;// 加载数据的回调
	private final ArrayList<T> mHanlderList = new ArrayList<T>();// 要加载的资源列表
	private Thread mLoadingThread;// 加载线程
	private boolean mStopLoading = true;
	private boolean mLoadingStarted = false;
}
