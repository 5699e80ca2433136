/*
 * Keeps download state only in memory. One SparseArray maps a download id to its model, and
 * another maps it to the connection records inserted for it. Each map is guarded by synchronizing
 * on that map itself, and no method holds both locks at once. Nine callbacks, among them the
 * progress, error and pause updates, have empty bodies and record nothing. The maintainer this
 * store hands out iterates over no models, so a maintenance pass through it sees nothing and
 * changes nothing.
 */
package unnamed;

import android.util.SparseArray;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadModelStore implements DownloadDatabase {

    /**
     * Holds the connection records for each download id. A list appears only after the first
     * insertConnection for that id, and removeConnections drops it whole. Guarded by its own
     * monitor.
     */
    public final SparseArray<List<DownloadConnection>> taskListsById;
    /**
     * Holds models keyed by the value of their g(). Guarded by synchronizing on this array.
     */
    public final SparseArray<FileDownloadModel> modelsById;

    public DownloadModelStore() {
        taskListsById = new SparseArray<>();
        modelsById = new SparseArray<>();
    }

    @Override
    public void onTaskStart(int downloadId) {
    }

    @Override
    public void updateRetry(int downloadId, Throwable exception) {
    }

    @Override
    public void insertConnection(DownloadConnection connection) {
        synchronized (taskListsById) {
            final int downloadId = connection.getDownloadId();
            // The list is created on the first insert, and later inserts append to it. Connections
            // with the same index are therefore kept as separate entries.
            List<DownloadConnection> existingList = taskListsById.get(downloadId);
            if (existingList == null) {
                existingList = new ArrayList<>();
                taskListsById.put(downloadId, existingList);
            }
            existingList.add(connection);
        }
    }

    @Override
    public void clear() {
        synchronized (modelsById) {
            modelsById.clear();
        }
    }

    @Override
    public void updateEtagOverdue(
        int downloadId,
        String eTag,
        long soFarBytes,
        long totalBytes,
        int connectionCount) {
    }

    @Override
    public void updateConnection(int downloadId, int connectionIndex, long currentOffset) {
        synchronized (taskListsById) {
            List<DownloadConnection> connections = taskListsById.get(downloadId);
            if (connections != null) {
                for (DownloadConnection connection : connections) {
                    // Only the first connection with a matching index is updated. An unknown id,
                    // or an index that matches nothing, leaves everything unchanged.
                    if (connection.getIndex() == connectionIndex) {
                        connection.setCurrentOffset(currentOffset);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void removeConnections(int downloadId) {
        synchronized (taskListsById) {
            taskListsById.remove(downloadId);
        }
    }

    @Override
    public void update(FileDownloadModel updatedModel) {
        // A null model is logged and ignored rather than throwing.
        if (updatedModel == null) {
            DownloadLog.warn(this, "update but model == null!");
            return;
        }

        // Both branches end with the model stored under its g() value, replacing any earlier model
        // for that id.
        boolean modelExists = find(updatedModel.g()) != null;
        if (!modelExists) {
            // This download id is not stored yet.
            storeModel(updatedModel);
        } else {
            synchronized (modelsById) {
                modelsById.remove(updatedModel.g());
                modelsById.put(updatedModel.g(), updatedModel);
            }
        }
    }

    @Override
    public void updatePending(int id) {
    }

    @Override
    public DownloadDatabase.Maintainer newMaintainer() {
        // Each call returns a fresh stub whose callbacks do nothing and whose iterator is empty.
        return new ListenerStub();
    }

    @Override
    public void updateCompleted(int id, long total) {
        // Completion drops only the model; the connection records for the id stay until
        // removeConnections runs.
        remove(id);
    }

    @Override
    public void updateError(int id, Throwable throwable, long sofar) {
    }

    @Override
    public void updateProgress(int id, long sofarBytes) {
    }

    @Override
    public void updateConnected(
        int downloadId,
        long totalBytes,
        String eTag,
        String filename) {
    }

    @Override
    public List findConnections(int downloadId) {
        // Returns a new list on every call, empty when the id has none. Callers may add to or
        // remove from it without touching the stored list, but the connection objects themselves
        // are shared.
        List<DownloadConnection> connections = new ArrayList<>();
        List<DownloadConnection> sharedList;
        synchronized (taskListsById) {
            sharedList = taskListsById.get(downloadId);
        }
        if (sharedList != null) {
            connections.addAll(sharedList);
        }
        return connections;
    }

    @Override
    public FileDownloadModel find(int id) {
        synchronized (modelsById) {
            return modelsById.get(id);
        }
    }

    @Override
    public void updateConnectionCount(int id, int count) {
    }

    @Override
    public void updatePaused(int id, long sofar) {
    }

    /**
     * Stores a model that is not stored yet.
     *
     * @param model the model to store.
     */
    public void storeModel(FileDownloadModel model) {
        // put replaces any model already stored under the same g() value.
        synchronized (modelsById) {
            modelsById.put(model.g(), model);
        }
    }

    @Override
    public boolean remove(int downloadId) {
        synchronized (modelsById) {
            // Reports true whether or not the id was present.
            modelsById.remove(downloadId);
        }
        return true;
    }

    public class ListenerStub implements DownloadDatabase.Maintainer {

        @Override
        public void onRemovedInvalid(FileDownloadModel model) {
        }

        @Override
        public void onRefreshedValid(FileDownloadModel model) {
        }

        @Override
        public void changeModelId(int id, FileDownloadModel model) {
        }

        @Override
        public void finishMaintain() {
        }

        @Override
        public Iterator<FileDownloadModel> iterator() {
            return new EmptyModelIterator();
        }

    }

    /**
     * An iterator over no elements: hasNext is always false, so callers that check it never reach
     * next.
     */
    public class EmptyModelIterator implements Iterator<FileDownloadModel> {

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public FileDownloadModel next() {
            return null;
        }

        @Override
        public void remove() {
        }
    }
}
