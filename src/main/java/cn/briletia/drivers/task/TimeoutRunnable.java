/*
 * Aborts its DownloadTask when run; DownloadTask posts it as its download timeout.
 */
package cn.briletia.drivers.task;

class TimeoutRunnable  implements Runnable {
    final DownloadTask task;

    TimeoutRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.abort();
    }
}
