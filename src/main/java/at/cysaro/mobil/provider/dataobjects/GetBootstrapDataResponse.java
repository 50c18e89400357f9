/*
 * Reads the JSON reply of the bootstrap call into a BootstrapData object, which holds a name, four
 * URL schema regex strings, optional default colours and a tree of Ressort entries. The tree is
 * built recursively, and each child takes its parent's colour and context colour where it has none
 * of its own. Any missing required key ends parsing and marks the response as a business error.
 */
package at.cysaro.mobil.provider.dataobjects;

import at.cysaro.mobil.manager.businessobjects.BootstrapData;
import at.cysaro.mobil.manager.businessobjects.Ressort;
import at.cysaro.mobil.provider.dataobjects.base.BaseJSONResponse;
import at.cysaro.mobil.provider.dataobjects.base.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBootstrapDataResponse extends BaseJSONResponse {

	private BootstrapData bootstrapData;

	@Override
	protected void parse(JSONObject jsonObject) {
		try {
			bootstrapData = new BootstrapData();

			// optString lets the name be absent, while the four getString calls below throw if
			// their key is missing.
			bootstrapData.setName(jsonObject.optString("name"));
			bootstrapData.setUrlSchemaRegexGeneral(jsonObject.getString("urlSchemaRegexGeneral"));
			bootstrapData.setUrlSchemaRegexDetail(jsonObject.getString("urlSchemaRegexDetail"));
			bootstrapData.setUrlSchemaRegexRessortId(jsonObject.getString("urlSchemaRegexRessortId"));
			bootstrapData.setUrlSchemaRegexRessortName(jsonObject.getString("urlSchemaRegexRessortName"));

			JSONObject defaultSettingsObject = jsonObject.optJSONObject("defaultSettings");
			// The defaultSettings block is optional, but once it is present both of its colour
			// keys are required.
			if (defaultSettingsObject != null) {
				bootstrapData.setDefaultSettingsColor(defaultSettingsObject.getString("color"));
				bootstrapData.setDefaultSettingsContextColor(defaultSettingsObject.getString("contextColor"));
			}

			// Top-level entries get a null parent, so those without their own colours inherit
			// nothing.
			bootstrapData.setChildren(parseChildRessorts(null, (JSONArray) jsonObject.get("children")));
		} catch (JSONException e) {
			// bootstrapData stays assigned here and keeps whatever values were set before the
			// failing key.
			this.resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
		}
	}

	private ArrayList<Ressort> parseChildRessorts(Ressort parentRessort, JSONArray childRessortJSONs) throws JSONException {
		ArrayList<Ressort> ressorts = new ArrayList<Ressort>();

		for (int i=0; i<childRessortJSONs.length();i++) {
			JSONObject ressortJSONObject = (JSONObject) childRessortJSONs.get(i);

			Ressort ressort = new Ressort();
			if (ressortJSONObject.has("ID"))
				ressort.setID(ressortJSONObject.getString("ID"));
			if (ressortJSONObject.has("URI"))
				ressort.setUri(ressortJSONObject.getString("URI"));
			if (ressortJSONObject.has("label"))
				ressort.setLabel(ressortJSONObject.getString("label"));
			// Colour is set before the children are parsed, so they can inherit it; a parent with
			// a colour and a child and grandchild without one all end up with the parent's colour.
			if (ressortJSONObject.has("color"))
				ressort.setColor(ressortJSONObject.getString("color"));
			else if (parentRessort != null)
				ressort.setColor(parentRessort.getColor());
			if (ressortJSONObject.has("contextColor"))
				ressort.setContextColor(ressortJSONObject.getString("contextColor"));
			else if (parentRessort != null)
				ressort.setContextColor(parentRessort.getContextColor());
			if (ressortJSONObject.has("children")) {
				ressort.setRessortChildren(parseChildRessorts(ressort, (JSONArray) ressortJSONObject.get("children")));
			}

			ressorts.add(ressort);
		}

		return ressorts;
	}

	public BootstrapData getBootstrapData() {
		return bootstrapData;
	}

}
