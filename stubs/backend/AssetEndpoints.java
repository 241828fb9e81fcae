package backend;

import java.util.Objects;

import com.dorrefen.applib.model.AssetApply;
import com.dorrefen.applib.utils.NetworkManager;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: demands (AssetApply), sent by a user to a flow party
 * (liuliangId) or to nobody in particular. A second demand from the same submitter to the same
 * party is refused with ALREDY_EXISTED.
 */
class AssetEndpoints {

	static void register(Backend backend, JsonObject seed) {
		Store store = backend.store;

		backend.on(NetworkManager.APPLY_LIULIANG_COWORK, request -> {
			Integer submitter = request.getInt("submitterId");
			String party = request.get("liuliangId");
			for (AssetApply apply : store.demands) {
				if (Objects.equals(apply.getSubmiterId(), submitter) && Objects.equals(apply.getToLiuliang(), party)) {
					return "ALREDY_EXISTED";
				}
			}
			AssetApply apply = new AssetApply(request.get("assetType"), request.get("productType"),
					request.get("marketBudget"), request.get("promoteCycle"), request.get("expectResult"),
					request.get("coworkWay"), request.get("unitName"), request.get("website"), party,
					null, null, null, null, null, submitter);
			apply.setAssAppId(store.demands.size() + 1);
			apply.setAssAppSupIntro(request.get("assAppSupIntro"));
			store.demands.add(apply);
			return new Backend.Answer("SUCCESS").with("returnedAssetId", apply.getAssAppId());
		});

		backend.on(NetworkManager.Activity_GET_All_APPLYASSETS,
				request -> store.demands.isEmpty() ? "NO_DATA" : store.demands);

		backend.on(NetworkManager.Activity_GET_APPLYASSET_DETAILS, request -> {
			Integer id = request.getInt("assetId");
			return id != null && id >= 1 && id <= store.demands.size() ? store.demands.get(id - 1) : "NO_DATA";
		});
	}
}
