/*
 * Debug list that fires test scenes and settings changes on tap. registerScenes fills a
 * LinkedHashMap from label to SceneAction and then copies its keys into sceneNames in insertion
 * order. The adapter shows sceneNames, so list position i maps back to its action through the
 * label. A button opens language settings and shows the current language name, refreshed on each
 * resume.
 */
package com.soltavex.cleanmaster;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.language.LanguageSettingsActivity;

import gallalix.UnlockFeature;
import gallalix.UnlockPrefs;
import gallalix.BackgroundTrafficScene;
import gallalix.CardConfig;
import gallalix.CardPosition;
import gallalix.CardType;
import gallalix.CpuCoolerScene;
import gallalix.FastDrainScene;
import gallalix.HighCpuScene;
import gallalix.HighMemoryScene;
import gallalix.LanguageHelper;
import gallalix.LowBatteryScene;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SceneTestActivity extends ListActivity implements AdapterView.OnItemClickListener {

    /**
     * Insertion order is what fixes the list order; putting a label a second time replaces the
     * earlier action and still yields one row.
     */
    private Map<String, SceneAction> sceneActions = new LinkedHashMap<>();
    private List<String> sceneNames = new ArrayList<>();
    private Button languageSwitchButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_test_activity);
        // Must run before the adapter is built so sceneNames is already full when the list first
        // draws.
        registerScenes();
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, sceneNames);
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        languageSwitchButton = (Button) findViewById(R.id.languageswitch_view);
        languageSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SceneTestActivity.this, LanguageSettingsActivity.class));
            }
        });
        languageSwitchButton.setText(LanguageHelper.getCurrentLanguageName());
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes sceneNames, and the label found there is the map key.
        sceneActions.get(sceneNames.get(position)).execute();
    }

    private void registerScenes() {

        sceneActions.put("LandingPage-低电量提示", new SceneAction() {
            @Override
            public void execute() {
                new LowBatteryScene().show(SceneTestActivity.this, new Bundle());
            }
        });

        sceneActions.put("LandingPage-短时间内耗电过快", new SceneAction() {
            @Override
            public void execute() {
                new FastDrainScene().show(SceneTestActivity.this, new Bundle());
            }
        });

        sceneActions.put("LandingPage-锁屏后频繁使用网络流量", new SceneAction() {
            @Override
            public void execute() {
                new BackgroundTrafficScene().show(SceneTestActivity.this, new Bundle());
            }
        });

        sceneActions.put("LandingPage-总CPU占用过高", new SceneAction() {
            @Override
            public void execute() {
                new HighCpuScene().show(SceneTestActivity.this, new Bundle());
            }
        });

        sceneActions.put("LandingPage-总内存占用过高", new SceneAction() {
            @Override
            public void execute() {
                new HighMemoryScene().show(SceneTestActivity.this, new Bundle());
            }
        });

        sceneActions.put("CPU降温", new SceneAction() {
            @Override
            public void execute() {
                new CpuCoolerScene().show(SceneTestActivity.this, new Bundle());
            }
        });

        sceneActions.put("AdUnlock强制解锁", new SceneAction() {
            @Override
            public void execute() {
                // Forces AUTO_KILL_APP into the unlocked state with no other condition.
                UnlockPrefs.unlock(SceneTestActivity.this, UnlockFeature.AUTO_KILL_APP, true);
            }
        });

        sceneActions.put("增加结果页广告卡片", new SceneAction() {
            @Override
            public void execute() {
                // Appends an AD card two positions after the current last card; for example, a
                // last position of 5 adds one at 7. Each tap adds another, and an empty list makes
                // get(-1) throw.
                int lastCardPosition = CardConfig.defaultSceneCards.get(CardConfig.defaultSceneCards.size() - 1).position;
                CardConfig.defaultSceneCards.add(new CardPosition(lastCardPosition + 2, CardType.AD.key));
            }
        });

        // Keys are copied only after every put, so the list matches the map one to one.
        sceneNames.addAll(sceneActions.keySet());
    }

    public void onResume() {
        super.onResume();
        // Refreshes the label so a change made in LanguageSettingsActivity shows on return.
        languageSwitchButton.setText(LanguageHelper.getCurrentLanguageName());
    }

    public interface SceneAction {
        void execute();
    }

}
